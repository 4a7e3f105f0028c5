package norderio.cmpcharts.ui.cloudbubblechart.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.cloudbubblechart.models.BubbleData

enum class BubbleStyle { DARK_GRADIENT_RING, LIGHT_GRADIENT_RING, GRADIENT }

/** Bubbles, their spacing and smallest radius (dp), look, and what each shows inside. */
data class BubbleChartConfig(
    val bubbleData: List<BubbleData>,
    val distanceBetweenCircles: Float = 4f,
    val minBubbleRadius: Dp = 20.dp,
    val bubbleBackgroundStyle: BubbleStyle = BubbleStyle.GRADIENT,
    val bubbleContent: @Composable (BubbleData) -> Unit = {},
)
