/*
 * Colouring options for a slice: one color, a list of brush colors, and an alpha that defaults to
 * 1.
 */
package norderio.cmpcharts.ui.polarareachart

import androidx.compose.ui.graphics.Color

data class PolarChartEntryStyle(
    val color: Color? = null,
    val brushColors: List<Color>? = null,
    val alpha: Float = 1f,
)
