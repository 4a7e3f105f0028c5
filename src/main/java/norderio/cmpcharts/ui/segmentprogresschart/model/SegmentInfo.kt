/*
 * Pairs a segment's color with its float weight as one value.
 */
package norderio.cmpcharts.ui.segmentprogresschart.model

import androidx.compose.ui.graphics.Color

data class SegmentInfo(
    val segmentColor: Color,
    val segmentWeight: Float
)
