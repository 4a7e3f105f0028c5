/*
 * Builds the rectangular clip outline used as a Compose Shape, placing each edge from fixed pixel
 * padding values rather than from the layout direction.
 */
package norderio.cmpcharts.common.extensions

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal class ColumnClip(
    private val leftPadding: Float = 0f,
    private val topPadding: Float = 0f,
    private val rightPadding: Float,
    private val bottomPadding: Float,
) : Shape {

    /**
     * Left, top and right come straight from the constructor as pixel coordinates; only the bottom
     * depends on size, e.g. height 300 and bottomPadding 40 give bottom 260.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        return Outline.Rectangle(
            rect = Rect(
                left = leftPadding,
                top = topPadding,
                right = rightPadding,
                bottom = size.height - bottomPadding,
            )
        )
    }
}
