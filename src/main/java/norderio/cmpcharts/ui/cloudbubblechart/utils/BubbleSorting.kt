package norderio.cmpcharts.ui.cloudbubblechart.utils

import androidx.compose.ui.geometry.Size
import norderio.cmpcharts.ui.cloudbubblechart.models.BubbleData
import norderio.cmpcharts.ui.cloudbubblechart.models.BubblePosition
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * Packs bubbles into a cloud: the biggest at the centre of the container, each next one at the
 * first free spot found on a spiral out from the centre, distanceBetweenBubble apart from the
 * others: inside the container if there is room, else the nearest free spot past its edge.
 */
class BubbleSorting(
    private val bubbleList: List<BubbleData>,
    private val containerSize: Size,
    private val distanceBetweenBubble: Float,
) {
    fun adjust(): List<BubbleData> {
        val cx = containerSize.width / 2
        val cy = containerSize.height / 2
        val placed = mutableListOf<BubbleData>()
        for (bubble in bubbleList.sortedByDescending { it.bubbleRadius }) {
            var angle = 0.0
            var distance = 0f
            var firstFree: BubblePosition? = null
            var insideFree: BubblePosition? = null
            while (insideFree == null && distance < containerSize.width) {
                val position = BubblePosition(cx + distance * cos(angle).toFloat(), cy + distance * sin(angle).toFloat())
                val inside = position.xVector - bubble.bubbleRadius >= 0 && position.yVector - bubble.bubbleRadius >= 0 &&
                        position.xVector + bubble.bubbleRadius <= containerSize.width &&
                        position.yVector + bubble.bubbleRadius <= containerSize.height
                val free = placed.none {
                    hypot(it.position.xVector - position.xVector, it.position.yVector - position.yVector) <
                            it.bubbleRadius + bubble.bubbleRadius + distanceBetweenBubble
                }
                if (free && firstFree == null) firstFree = position
                if (free && inside) insideFree = position
                angle += 0.2
                distance += 0.5f
            }
            placed += bubble.copy(position = insideFree ?: firstFree ?: BubblePosition(cx, cy))
        }
        return placed
    }
}
