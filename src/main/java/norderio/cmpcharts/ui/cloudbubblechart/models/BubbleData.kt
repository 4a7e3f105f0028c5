package norderio.cmpcharts.ui.cloudbubblechart.models

import androidx.compose.ui.graphics.Color

/** A bubble's centre in dp from the chart's top-left corner. */
data class BubblePosition(val xVector: Float = 0f, val yVector: Float = 0f)

data class BubbleData(
    val bubbleRadius: Float,
    val bubbleColor: Color,
    val position: BubblePosition = BubblePosition(),
)
