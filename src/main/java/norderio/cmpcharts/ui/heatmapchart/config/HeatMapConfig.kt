/*
 * Holds immutable settings for a heat map chart, where only the data entries and intensity styles
 * are required and every size, colour, alignment and title flag has a default.
 */
package norderio.cmpcharts.ui.heatmapchart.config

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * By default each cell is 100dp wide, 40dp tall and has 4dp rounded corners, dividers are 1dp
 * white, and titles are shown on both axes. As a data class, single settings can be changed
 * through copy().
 */
data class HeatMapConfig(
    val heatMapData: List<HeatMapData>,
    val listIntensityStyle: List<HeatMapIntensityStyle>,
    val heatMapEntriesTextStyle: TextStyle = TextStyle(),
    val heatMapTitleTextStyle: TextStyle = TextStyle(),
    val dividerStrokeSize: Dp = 1.dp,
    val verticalTitlePadding: Dp = 10.dp,
    val horizontalTitlePadding: Dp = 10.dp,
    val itemVerticalPadding: Dp = 2.dp,
    val itemHorizontalPadding: Dp = 2.dp,
    val cellHeight: Dp = 40.dp,
    val cellWidth: Dp = 100.dp,
    val cellCornerRadius: Dp = 4.dp,
    val itemTextAlignment: Alignment = Alignment.Center,
    val horizontalTitleTextAlignment: TextAlign = TextAlign.Center,
    val verticalTitleTextAlignment: TextAlign = TextAlign.Center,
    val dividerColor: Color = Color.White,
    val showHorizontalTitles: Boolean = true,
    val showVerticalTitles: Boolean = true,
)
