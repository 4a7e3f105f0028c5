package norderio.cmpcharts.ui.barchart.config

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Styling for the optional separators drawn between adjacent bar groups. Presentation-only:
 * defaults are 1.dp, `Color.Gray` and `DefaultBlendMode`.
 */
data class GroupSeparatorProperties(
    val width: Dp = 1.dp,
    val color: Color = Color.Gray,
    val isVisible: Boolean = true,
    val blendMode: BlendMode = DrawScope.DefaultBlendMode,
)
