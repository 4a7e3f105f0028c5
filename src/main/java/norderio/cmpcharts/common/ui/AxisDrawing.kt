package norderio.cmpcharts.common.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/** Number of value labels on a y axis. */
internal const val Y_LABEL_COUNT = 5

fun DrawScope.drawXAxis(lineColor: Color, axisThickness: Float) =
    drawLine(lineColor, Offset(0f, size.height), Offset(size.width, size.height), axisThickness)

fun DrawScope.drawYAxis(lineColor: Color, axisThickness: Float) =
    drawLine(lineColor, Offset(0f, 0f), Offset(0f, size.height), axisThickness)

/** Horizontal lines level with the [Y_LABEL_COUNT] y labels, above the x axis. */
fun DrawScope.drawGridLines(width: Float, height: Float, mLabelDefinitionSize: Float, lineColor: Color) {
    for (i in 1 until Y_LABEL_COUNT) {
        val y = height - height * i / (Y_LABEL_COUNT - 1)
        drawLine(lineColor, Offset(0f, y), Offset(width, y), mLabelDefinitionSize / 16f)
    }
}

/**
 * Values of the y labels: [Y_LABEL_COUNT] evenly spaced from the smallest to the largest of
 * [values], e.g. 0 and 8 give 0, 2, 4, 6, 8.
 */
fun yAxisLabelValues(values: List<Float>): List<Float> {
    val min = values.minOrNull() ?: 0f
    val max = values.maxOrNull() ?: 0f
    val step = (max - min) / (Y_LABEL_COUNT - 1)
    return List(Y_LABEL_COUNT) { min + step * it }
}

/** Y labels left of the chart area, the lowest at its bottom edge. */
fun DrawScope.drawYAxisLabels(
    stepYAxis: List<Float>,
    padding: Float,
    axisLabelFontFamily: FontFamily? = null,
    textMeasurer: TextMeasurer,
) {
    val style = TextStyle(fontSize = 11.sp, fontFamily = axisLabelFontFamily, color = Color.DarkGray)
    yAxisLabelValues(stepYAxis).forEachIndexed { i, value ->
        val text = if (value % 1f == 0f) value.toInt().toString() else ((value * 10).toInt() / 10f).toString()
        val layout = textMeasurer.measure(text, style)
        val y = size.height - size.height * i / (Y_LABEL_COUNT - 1) - layout.size.height / 2f
        drawText(layout, topLeft = Offset(-padding * 0.5f - layout.size.width, y))
    }
}

/** Every gridLabelCount-th x label, under the centre of its slot (many-point charts). */
fun DrawScope.drawXAxisLabels(
    stepXAxis: List<String>,
    polygonSideCount: Int,
    padding: Float,
    gridLabelCount: Int,
    axisLabelFontFamily: FontFamily?,
    textMeasurer: TextMeasurer,
) {
    val slot = size.width / polygonSideCount
    stepXAxis.forEachIndexed { i, label ->
        if (i % gridLabelCount.coerceAtLeast(1) == 0) {
            val layout = textMeasurer.measure(label, TextStyle(fontSize = 11.sp, fontFamily = axisLabelFontFamily))
            drawText(layout, topLeft = Offset(slot * (i + 0.5f) - layout.size.width / 2f, size.height + padding / 2))
        }
    }
}

/** One x label under the point at [position]. */
fun DrawScope.drawXAxisLabels(
    xLabel: String,
    position: Offset,
    measuredPoints: Int,
    labelDefinitionSize: Float,
    mMinLabelCount: Int,
    axisLabelFontFamily: FontFamily?,
    measurer: TextMeasurer,
) {
    val layout = measurer.measure(xLabel, TextStyle(fontSize = 11.sp, fontFamily = axisLabelFontFamily), maxLines = mMinLabelCount)
    if (layout.size.width <= size.width / measuredPoints * 2) {
        drawText(layout, topLeft = Offset(position.x - layout.size.width / 2f, size.height + labelDefinitionSize / 2))
    }
}
