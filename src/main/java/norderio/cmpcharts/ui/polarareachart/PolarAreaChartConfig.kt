/*
 * Settings for a polar area chart: the entries and maxValue must be given, while the scale, label
 * visibility, label suffix, text styles and label padding all have defaults.
 */
package norderio.cmpcharts.ui.polarareachart

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * As a data class, it is compared by value, and single settings can be changed with copy().
 */
data class PolarAreaChartConfig(
    val entries: List<PolarChartEntry>,
    val maxValue: Float,
    val polarChartScaleConfig: PolarChartScaleConfig = PolarChartScaleConfig(),
    val showScaleLabels: Boolean = true,
    val showValueLabels: Boolean = true,
    val showCategoryLabels: Boolean = true,
    val scaleLabelSuffix: String = "",
    val sliceValueTextStyle: TextStyle? = null,
    val sliceLabelTextStyle: TextStyle? = null,
    val scaleTextStyle: TextStyle? = null,
    val labelPadding: Dp = 12.dp,
)
