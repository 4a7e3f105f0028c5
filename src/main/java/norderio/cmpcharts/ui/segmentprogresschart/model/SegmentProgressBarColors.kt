/*
 * Groups the pointer, scale-text and scale colors, each defaulted so callers may override only
 * some.
 */
package norderio.cmpcharts.ui.segmentprogresschart.model

import androidx.compose.ui.graphics.Color

data class SegmentProgressBarColors(
    val pointerColor: Color =Color(0xFF222222),
    val scaleTextColor: Color=Color.Black,
    val scaleColor: Color=Color.Black
)
