/*
 * Maps a data point at a slot index to its canvas position, centred in its slot horizontally and
 * measured up from the bottom.
 */
package norderio.cmpcharts.common.extensions

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

internal fun chartDataToOffset(
    index: Int,
    bound: Float,
    size: Size,
    data: Float,
    scaleFactor: Float
): Offset {
    val xStart = index * bound * 1.2f
    val xEnd = (index + 1) * bound * 1.2f
    val yOffset = size.height - data * scaleFactor
    // The slot midpoint is (index + 0.5) * bound * 1.2, e.g. index 2, bound 10 gives 24 to 36, so
    // x 30.
    val xOffset = (xStart + xEnd) / 2f

    return Offset(x = xOffset, y = yOffset)
}
