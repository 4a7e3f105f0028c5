package norderio.cmpcharts.ui.barchart.config

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.axis.AxisProperties
import norderio.cmpcharts.common.model.Point

enum class BarChartType { VERTICAL, HORIZONTAL }

/** One bar: x is its category index (vertical chart) or value (horizontal), y the other. */
data class BarData(
    val point: Point,
    val color: Color = Color(0xFF42A5F5),
    val label: String = "",
)

/** The highlight shown over a tapped bar, with its value written by popUpLabel(category, value). */
data class SelectionHighlightData(
    val highlightBarColor: Color = Color.Black.copy(alpha = 0.2f),
    val highlightLabelColor: Color = Color.Black,
    val popUpLabel: (Float, Float) -> String = { _, value -> value.toString() },
)

data class BarStyle(
    val barWidth: Dp = 30.dp,
    val paddingBetweenBars: Dp = 15.dp,
    val cornerRadius: Dp = 4.dp,
    val shouldStartFromCustomPoint: Boolean = false,
    val customStartPointValue: Float = 0f,
    val shouldShowCustomStartPointSeparator: Boolean = false,
    val customStartPointHighlightColor: Color = Color.Gray,
    val selectionHighlightData: SelectionHighlightData? = null,
)

/**
 * A bar chart: its bars, axes, style and colours. drawBar paints one bar from its top-left
 * offset: a vertical bar of the given height, or a horizontal bar of the given length.
 */
data class BarChartConfig(
    val chartData: List<BarData>,
    val xAxisData: AxisProperties = AxisProperties(),
    val yAxisData: AxisProperties = AxisProperties(),
    val barStyle: BarStyle = BarStyle(),
    val barChartType: BarChartType = BarChartType.VERTICAL,
    val paddingEnd: Dp = 10.dp,
    val horizontalExtraSpace: Dp = 10.dp,
    val tapPadding: Dp = 10.dp,
    val backgroundColor: Color = Color.White,
    val drawBar: (DrawScope, BarData, Offset, Float, BarChartType, BarStyle) -> Unit =
        { scope, barData, drawOffset, extent, type, style ->
            with(scope) {
                val thickness = style.barWidth.toPx()
                // A negative height (value under a custom base line) draws downward from the line.
                val (topLeft, size) = if (type == BarChartType.VERTICAL) {
                    Offset(drawOffset.x, minOf(drawOffset.y, drawOffset.y + extent)) to Size(thickness, kotlin.math.abs(extent))
                } else {
                    drawOffset to Size(extent, thickness)
                }
                drawRoundRect(barData.color, topLeft, size, CornerRadius(style.cornerRadius.toPx()))
            }
        },
)
