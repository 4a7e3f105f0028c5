package norderio.cmpcharts.ui.treemapchart.config

import androidx.compose.ui.graphics.Color
import kotlin.ranges.ClosedFloatingPointRange

/**
 * Configuration for node colors based on value ranges.
 * 
 * This data class defines the visual appearance of treemap nodes based on their value ranges.
 * Each instance specifies a background color and the scale range that determines
 * when this color should be applied.
 * 
 * @param scaleRange The range of values for which this color should be applied.
 * @param nodeBackgroundColor The background color for nodes within the specified range
 * 
 * Usage:
 * ```
 * listNodeColor = listOf(
 *     TreeNodeColor(
 *         scaleRange = 0.0..100.0,
 *         nodeBackgroundColor = Color.Green
 *     )
 * )
 * ```
 */
data class TreeNodeColor(
    val scaleRange: ClosedFloatingPointRange<Double>,
    val nodeBackgroundColor: Color
)
