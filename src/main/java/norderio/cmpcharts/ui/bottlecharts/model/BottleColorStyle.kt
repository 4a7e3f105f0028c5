package norderio.cmpcharts.ui.bottlecharts.model

import androidx.compose.ui.graphics.Color

/**
 * Specifies the color scheme for the bottle chart.
 *
 * @param bottleColor The color of the bottle.
 * @param bottleFluidColor The color of the fluid within the bottle.
 * @param bottleCorkColor The color of the bottle's cork.
 */

data class BottleColorStyle(
    val bottleColor: Color = Color(0x99E3E3E3),
    val bottleFluidColor: Color = Color(0xFF59A7D9),
    val bottleCorkColor: Color = Color(0xFF40291D),
)
