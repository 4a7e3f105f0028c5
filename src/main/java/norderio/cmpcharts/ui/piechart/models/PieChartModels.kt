package norderio.cmpcharts.ui.piechart.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import norderio.cmpcharts.common.model.PlotType

data class PieChartData(val slices: List<Slice>, val plotType: PlotType) {
    val totalLength: Float get() = slices.sumOf { it.value.toDouble() }.toFloat()

    data class Slice(val label: String, val value: Float, val color: Color)
}

/**
 * Settings of [norderio.cmpcharts.ui.piechart.charts.DonutPieChart]. chartPadding is a percent of
 * the chart's side. The label* settings style labels outside the slices, which this chart does not
 * draw; slice labels use the sliceLabel* settings.
 */
data class PieChartConfig(
    val labelFontSize: TextUnit = 14.sp,
    val labelColor: Color = Color.Black,
    val labelTypeface: FontWeight = FontWeight.Normal,
    val showLabelLine: Boolean = false,
    val labelVisible: Boolean = false,
    val fontFamily: FontFamily = FontFamily.Default,
    val showSliceLabels: Boolean = true,
    val sliceLabelTextSize: TextUnit = 14.sp,
    val sliceLabelTextColor: Color = Color.White,
    val sliceLabelTypeface: FontWeight = FontWeight.Normal,
    val showSliceLabelBackground: Boolean = false,
    val sliceLabelCornerRadius: Int = 0,
    val isAnimationEnable: Boolean = false,
    val backgroundColor: Color = Color.Transparent,
    val activeSliceAlpha: Float = 0.8f,
    val inActiveSliceAlpha: Float = 1.0f,
    val isEllipsizeEnabled: Boolean = false,
    val isClickOnSliceEnabled: Boolean = true,
    val chartPadding: Float = 20f,
)
