/*
 * Draws a cloud of circular bubbles inside the largest square that fits the available space.
 * BubbleCloudChart first rescales every bubble's radius from the data's own min–max range onto a
 * range running from the configured minimum up to a third of the square's side. It then hands the
 * rescaled list, the square size and the spacing to BubbleSorting, and remembers that result until
 * one of those inputs changes. Each bubble from adjust() is drawn by GlowingBubbleUI, which sizes
 * a box to the bubble's diameter, centres it on the bubble's position and paints the configured
 * style behind the caller's content.
 */
package norderio.cmpcharts.ui.cloudbubblechart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.cloudbubblechart.config.BubbleChartConfig
import norderio.cmpcharts.ui.cloudbubblechart.config.BubbleStyle
import norderio.cmpcharts.ui.cloudbubblechart.models.BubbleData
import norderio.cmpcharts.ui.cloudbubblechart.utils.BubbleSorting

@Composable
fun BubbleCloudChart(
    modifier: Modifier = Modifier,
    bubbleChartConfig: BubbleChartConfig
) {
    // Returning on empty data is required, because maxOf and minOf below throw on an empty list.
    if(bubbleChartConfig.bubbleData.isEmpty()) return
    BoxWithConstraints(modifier = modifier) {
        // Taking the smaller side keeps the chart square, so a 300 by 200 dp space gives a 200 dp
        // chart.
        val mainBoxSize = this.maxWidth.coerceAtMost(this.maxHeight)
        val bubbleData = bubbleChartConfig.bubbleData
        val distanceBetweenCircles = bubbleChartConfig.distanceBetweenCircles
        val bubbleSorted = remember(bubbleData, mainBoxSize, distanceBetweenCircles) {
            val biggestRadius = bubbleData.maxOf { it.bubbleRadius }
            val smallestRadius = bubbleData.minOf { it.bubbleRadius }

            // With radii 10, 20 and 30, a minimum of 8 and a 300 dp box (maximum 100), the radii
            // become 8, 54 and 100.
            val relativeRadius = bubbleData.map {
                it.withRadiusRelativeTo(
                    smallestRadius = smallestRadius,
                    largestRadius = biggestRadius,
                    minRadiusPossible = bubbleChartConfig.minBubbleRadius.value,
                    maxRadiusPossible = mainBoxSize.value / 3.0f
                )
            }

            BubbleSorting(
                bubbleList = relativeRadius,
                containerSize = Size(mainBoxSize.value, mainBoxSize.value),
                distanceBetweenBubble = distanceBetweenCircles
            )
        }
        // The square is centred in the available space, while its children align top-start, so
        // each bubble's offset is measured from the square's top-left corner.
        Box(
            modifier = Modifier
                .size(mainBoxSize)
                .align(Alignment.Center),
            contentAlignment = Alignment.TopStart
        ) {
            // adjust() runs on the remembered result at every recomposition, and each bubble it
            // returns becomes one GlowingBubbleUI.
            bubbleSorted.adjust().forEachIndexed { index, bubble ->
                GlowingBubbleUI(
                    bubble, bubbleChartConfig
                )
            }
        }
    }
}

/**
 * Maps this bubble's radius onto the output range and returns the result of copy with only the
 * radius replaced.
 */
private fun BubbleData.withRadiusRelativeTo(
    smallestRadius: Float,
    largestRadius: Float,
    minRadiusPossible: Float,
    maxRadiusPossible: Float
): BubbleData {
    val radius = this.bubbleRadius.adjustValueToVariableRange(
        inMin = smallestRadius,
        inMax = largestRadius,
        outMin = minRadiusPossible,
        outMax = maxRadiusPossible
    )
    return this.copy(bubbleRadius = radius)
}

@Composable
private fun BubbleComp(
    bubble: BubbleData,
    bubbleContent: @Composable (BubbleData) -> Unit
) {
    // The box is one diameter wide and shifted back by one radius, so the stored position is the
    // circle's centre; radius 20 at (50, 60) gives a 40 dp box at (30, 40).
    Box(
        modifier = Modifier
            .size((bubble.bubbleRadius * 2).dp)
            .offset(
                x = (bubble.position.xVector - bubble.bubbleRadius).dp,
                y = (bubble.position.yVector - bubble.bubbleRadius).dp
            )
            .drawBehind {
                drawCircle(
                    color = bubble.bubbleColor
                )
            },
        contentAlignment = Alignment.Center
    ) {
        bubbleContent(bubble)
    }
}

@Composable
fun GlowingBubbleUI(bubbleData: BubbleData, bubbleChartConfig: BubbleChartConfig) {
    // Uses the same centring as BubbleComp, so the bubble's position marks the circle's centre.
    Box(
        modifier = Modifier
            .size((bubbleData.bubbleRadius * 2).dp)
            .offset(
                x = (bubbleData.position.xVector - bubbleData.bubbleRadius).dp,
                y = (bubbleData.position.yVector - bubbleData.bubbleRadius).dp
            )
            .drawBehind {
                val verticalGradientBrush = Brush.verticalGradient(
                    colors = listOf(
                        bubbleData.bubbleColor,
                        bubbleData.bubbleColor.copy(alpha = 0.5f)
                    )
                )

                val radialBrush = Brush.radialGradient(
                    colors = listOf(
                        bubbleData.bubbleColor.copy(alpha = 0.5f),
                        bubbleData.bubbleColor,
                        bubbleData.bubbleColor.copy(alpha = 0.2f)
                    ),
                    center = center,
                    radius = size.minDimension / 2
                )
                // Inside drawBehind the sizes are in pixels, so the ring styles draw a gradient
                // disk 10 px inside the edge and cover it with a disk 20 px inside, which leaves a
                // 10 px gradient ring; BlendMode.Src replaces whatever is underneath instead of
                // blending with it.
                when (bubbleChartConfig.bubbleBackgroundStyle) {
                    BubbleStyle.DARK_GRADIENT_RING -> {

                        // Draw the outer border
                        drawCircle(
                            brush = verticalGradientBrush,
                            radius = size.minDimension / 2 - 10f,
                            blendMode = BlendMode.Src
                        )

                        // Draw the inner circle
                        drawCircle(
                            color = Color.Black.copy(alpha = 0.8f),
                            radius = size.minDimension / 2 - 20f
                        )
                        // A faint tint of the bubble colour over the dark disk keeps the inside
                        // related to the ring.
                        drawCircle(
                            color = bubbleData.bubbleColor.copy(alpha = 0.1f),
                            radius = size.minDimension / 2 - 20f
                        )
                    }
                    BubbleStyle.LIGHT_GRADIENT_RING -> {
                        // Draw the outer border
                        drawCircle(
                            brush = verticalGradientBrush,
                            radius = size.minDimension / 2 - 10f,
                            blendMode = BlendMode.Src
                        )

                        // Draw the inner circle
                        drawCircle(
                            color = Color.White.copy(alpha = 0.8f),
                            radius = size.minDimension / 2 - 20f
                        )

                        drawCircle(
                            color = bubbleData.bubbleColor.copy(alpha = 0.1f),
                            radius = size.minDimension / 2 - 20f
                        )
                    }
                    // The radial brush runs from a half-transparent centre through the full colour
                    // to a faint edge.
                    BubbleStyle.GRADIENT -> {
                        drawCircle(
                            brush = radialBrush,
                            radius = size.minDimension / 2
                        )
                    }
                    else -> {
                        // Every other style gets a solid fill in the bubble colour.
                        drawCircle(
                            color = bubbleData.bubbleColor,
                            radius = size.minDimension / 2
                        )
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The caller's content is centred in the bubble and drawn over the painted background.
        bubbleChartConfig.bubbleContent.invoke(bubbleData)
    }
}

fun Float.adjustValueToVariableRange(
    inMin: Float, inMax: Float,
    outMin: Float, outMax: Float
): Float {
    // Without this guard, equal input bounds would divide by zero; when all radii are equal, every
    // bubble gets outMin.
    if (inMax == inMin) return outMin
    // Linear mapping: 20 in [10, 30] onto [8, 100] gives (10 × 92) / 20 + 8 = 54.
    return (((this - inMin) * (outMax - outMin)) / (inMax - inMin)) + outMin
}
