package norderio.cmpcharts.axis

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import norderio.cmpcharts.common.model.Point

/**
 * Category x axis of a vertical bar chart: one label per bar, centred in its step, scrolled by
 * [scrollState] and zoomed by [xAxisScale] like the bars. The axis starts at [scrollOffset];
 * anything left of [columnWidth] is hidden under the y axis.
 */
@Composable
fun XAxis(
    xAxisData: AxisProperties,
    modifier: Modifier,
    scrollOffset: Float,
    xAxisPoints: List<Point>,
    scrollState: Float,
    xAxisScale: Float,
    columnWidth: Float,
) = AxisRow(xAxisData, modifier, xAxisPoints.size, columnWidth) { index, _ ->
    val step = xAxisData.stepSize.toPx() * xAxisScale
    scrollOffset + xAxisData.initialDrawPadding.toPx() * xAxisScale + step * index + step / 2 - scrollState
}

/**
 * Value x axis of a horizontal bar chart: stepCount + 1 labels spread evenly from
 * [startDrawPadding] to the end padding, as the bar lengths are.
 */
@Composable
fun XAxis(
    xAxisData: AxisProperties,
    modifier: Modifier,
    startDrawPadding: Float,
    xAxisValueOffset: Float,
    maxZoomFactor: Float,
    xAxisPoints: List<Point>,
    parasiteColWidth: Float,
) = AxisRow(xAxisData, modifier, xAxisData.stepCount + 1, parasiteColWidth) { index, width ->
    startDrawPadding + xAxisValueOffset +
            (width - startDrawPadding - xAxisData.endPadding.toPx()) * index / xAxisData.stepCount
}

@Composable
private fun AxisRow(
    axis: AxisProperties,
    modifier: Modifier,
    count: Int,
    clipLeft: Float,
    labelCentre: androidx.compose.ui.unit.Density.(index: Int, width: Float) -> Float,
) {
    val textMeasurer = rememberTextMeasurer()
    val height = with(LocalDensity.current) { axis.labelFontSize.toDp() } * 1.5f + axis.offset + axis.bottomPadding
    Canvas(modifier.height(height)) {
        val lineY = axis.lineThickness.toPx() / 2
        if (axis.config.isLineVisible) {
            drawLine(axis.lineColor, Offset(clipLeft, lineY), Offset(size.width, lineY), axis.lineThickness.toPx())
        }
        clipRect(left = clipLeft) {
            val style = TextStyle(color = axis.labelColor, fontSize = axis.labelFontSize, fontWeight = axis.weight, fontFamily = axis.font)
            for (index in 0 until count) {
                val label = axis.labelFormatter(index)
                    .let { if (axis.config.shouldEllipsizeLabel) it.ellipsizeText(8) else it }
                val layout = textMeasurer.measure(label, style, maxLines = 1)
                val x = labelCentre(index, size.width)
                drawLine(axis.lineColor, Offset(x, 0f), Offset(x, axis.indicatorThickness.toPx()), axis.lineThickness.toPx())
                drawText(layout, topLeft = Offset(x - layout.size.width / 2f, axis.offset.toPx()))
            }
        }
    }
}
