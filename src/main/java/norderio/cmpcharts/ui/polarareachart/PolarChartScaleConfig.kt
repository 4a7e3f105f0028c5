/*
 * Holds the polar chart's scale styling: how many steps, plus line color and stroke width.
 */
package norderio.cmpcharts.ui.polarareachart

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class PolarChartScaleConfig(

    val scaleSteps: Int = 3,
    val scaleColor: Color = Color.LightGray,
    val scaleStrokeWidth: Dp = 1.dp
)
