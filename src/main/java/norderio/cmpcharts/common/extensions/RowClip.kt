/*
 * Builds a rectangular clip Shape that trims the right side by a Dp padding, reaching the full
 * height.
 */
package norderio.cmpcharts.common.extensions

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

internal class RowClip(
    private val leftPadding: Float,
    private val rightPadding: Dp,
    private val topPadding: Float = 0f
) : Shape {
    override fun createOutline(
        size: Size, layoutDirection: LayoutDirection, density: Density
    ): Outline {
        // Only rightPadding is in Dp, so it is converted to pixels with density; e.g. width 200, 8
        // dp at density 2 gives right 184.
        return Outline.Rectangle(
            rect = Rect(
                left = leftPadding,
                top = topPadding,
                right = size.width - (rightPadding.value * density.density),
                bottom = size.height
            )
        )
    }
}
