/*
 * Bundles a radar chart's settings into one immutable value: geometry, line style, data sets, text
 * styles, scale unit and segment labels.
 */
package norderio.cmpcharts.ui.radarchart.config

import androidx.annotation.IntRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The IntRange annotations are lint hints only, requiring sideLength of at least 3 and
 * scaleStepsCount of at least 1.
 */
data class RadarChartConfig(
    @IntRange( 3)
    val sideLength: Int,
    @IntRange( 1)
    val scaleStepsCount: Int,
    val maxLabelWidth: Dp = 25.dp,
    val radarChartLineStyle: RadarChartLineStyle,
    val radarChartDataSet: List<RadarChartDataSet>,
    val labelTextStyle: TextStyle? = null,
    val scaleTextStyle: TextStyle? = null,
    val scaleUnit: String = "",
    val maxScaleValue: Double,
    val radarSegmentsLabels: List<String>
)
