/*
 * Colour pair for a chart: the drawn content and a background, transparent by default.
 */
package norderio.cmpcharts.common.model

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ChartColors(
    val contentColor: Color = Color(0xFFF79F88),
    val backgroundColors: Color = Color.Transparent
)
