/*
 * Draws a vertical chart axis on a Compose Canvas, one pass for each of stepCount + 1 steps: a
 * text label, an axis segment and a tick, after which a running y position moves by one zoomed
 * step. Label drawing estimates the text width and returns an axis width, and the composable keeps
 * that width in state, so the Canvas is laid out at that width on a later composition.
 * getAxisInitValues turns canvas height and paddings into the axis baseline and the even spacing
 * between steps. getYAxisScale turns the data's y range into a per-step scale that multiplies the
 * distance between category steps. Category axes place items at the running position; value axes
 * place them at fixed segment offsets above the baseline.
 */
package norderio.cmpcharts.axis

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.common.model.Point
import kotlin.math.ceil

/**
 * Draws the axis inside a clipped Column; chartData only feeds the step scale, while yStart,
 * scrollOffset and zoomScale only move category positions.
 */
@Composable
fun YAxis(
    modifier: Modifier,
    axisProperties: AxisProperties,
    scrollOffset: Float = 0f,
    zoomScale: Float = 0f,
    chartData: List<Point> = emptyList(),
    dataCategoryWidth: Float = 0f,
    yStart: Float = 0f,
    barWidth: Float = 0f
) {
    val textMeasurer = rememberTextMeasurer()
    // Starts at zero and is written from inside the draw block, so the first frame draws into a
    // zero-width Canvas and the state write triggers another pass at the measured width.
    var yAxisWidth by remember { mutableStateOf(0.dp) }
    val isRightAligned = axisProperties.position == Gravity.RIGHT

    Column(
        modifier = modifier.clipToBounds(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Labels sit at both ends of the range, so stepCount 4 gives indices 0 to 4, five labels
        // in all.
        val steps = axisProperties.stepCount + 1
        val yAxisModifier = modifier
            .clipToBounds()
            .width(yAxisWidth)
            .background(axisProperties.background)

        Canvas(yAxisModifier) {
            val (yAxisHeight, segmentHeight) = getAxisInitValues(
                axisProperties,
                size.height,
                axisProperties.bottomPadding.toPx(),
                axisProperties.topPadding.toPx(),
                axisProperties.categoryOptions.isYAxisCategory,
                dataCategoryWidth
            )

            // Only the third value, the per-step scale, is used here; the y minimum and maximum
            // are dropped.
            val yAxisScale = getYAxisScale(chartData, axisProperties.stepCount).third
            // Default start for bottom-up drawing: the baseline raised by yStart and pushed down
            // by the scroll offset.
            var yPos = yAxisHeight - yStart + scrollOffset

            // Top-down drawing is used only when the axis does not start from the bottom and
            // zoomScale is at least 1; the default zoomScale of 0 always takes the bottom-up path.
            if (axisProperties.categoryOptions.startsFromBottom) {
                // No yPos adjustment needed
            } else if (zoomScale < 1f) {
                // No yPos adjustment needed
            } else {
                yPos = yStart - scrollOffset
            }

            for (index in 0 until steps) {
                // The label is drawn first because it returns the possibly widened axis width,
                // which the line and tick below need to find the axis edge.
                yAxisWidth = drawAxisLabel(
                    yPos,
                    index,
                    axisProperties,
                    yAxisWidth,
                    isRightAligned,
                    yAxisHeight,
                    segmentHeight,
                    zoomScale,
                    steps - 1,
                    textMeasurer
                )

                drawAxisLineWithPointers(
                    yPos,
                    axisProperties,
                    index,
                    steps,
                    isRightAligned,
                    yAxisWidth,
                    yAxisHeight,
                    segmentHeight,
                    zoomScale,
                    yAxisScale,
                    barWidth
                )

                // Step distance in pixels, for example stepSize 10px, zoom 1.5 and scale 25 give
                // 375px; with no data the scale is 0 and every step lands on the same y.
                val yPosChangeFromBottom = axisProperties.stepSize.toPx() * (zoomScale * yAxisScale)

                // Same three-way split as the start position: bottom-up layouts move up the
                // screen, top-down layouts move down.
                if (axisProperties.categoryOptions.startsFromBottom) {
                    yPos -= yPosChangeFromBottom
                } else if (zoomScale < 1f) {
                    yPos -= yPosChangeFromBottom
                } else {
                    val changeFactor = axisProperties.stepSize.toPx() * (zoomScale * yAxisScale)
                    yPos += changeFactor
                }
            }
        }
    }
}

/**
 * Returns the baseline y and the step spacing; for example a 500px canvas with 20px bottom and
 * 30px top padding and stepCount 5 gives baseline 480 and spacing (480 - 30) / 5 = 90, while
 * category axes use dataCategoryWidth as the spacing.
 */
fun getAxisInitValues(
    axisProperties: AxisProperties,
    canvasHeight: Float,
    bottomPadding: Float,
    topPadding: Float,
    isDataCategoryInYAxis: Boolean = false,
    dataCategoryWidth: Float = 0f
): Pair<Float, Float> {
    val yAxisHeight = canvasHeight - bottomPadding
    val segmentHeight = if (isDataCategoryInYAxis) {
        dataCategoryWidth
    } else {
        (yAxisHeight - topPadding) / axisProperties.stepCount
    }
    return Pair(yAxisHeight, segmentHeight)
}

/**
 * Draws nothing unless the axis line is visible; otherwise it draws an optional lead-in segment,
 * one segment along the axis for this step and a tick at the step's position, each at the edge
 * facing the chart (x 0 when right-aligned, the axis width when left-aligned).
 */
private fun DrawScope.drawAxisLineWithPointers(
    yPos: Float,
    axisProperties: AxisProperties,
    index: Int,
    totalSteps: Int,
    isRightAligned: Boolean,
    yAxisWidth: Dp,
    yAxisHeight: Float,
    segmentHeight: Float,
    zoomScale: Float,
    yAxisScale: Float,
    barWidth: Float
) {
    if (axisProperties.config.isLineVisible) {
        val axisStepWidth = axisProperties.stepSize.toPx() * (zoomScale * yAxisScale)

        // Lead-in segment for category axes, running up from the baseline by the initial padding
        // scaled by zoom.
        if (axisProperties.initialDrawPadding != 0.dp && axisProperties.categoryOptions.isYAxisCategory) {
            drawLine(
                color = axisProperties.lineColor,
                start = Offset(
                    x = if (isRightAligned) 0.dp.toPx() else yAxisWidth.toPx(),
                    y = yAxisHeight - axisProperties.initialDrawPadding.toPx() * zoomScale
                ),
                end = Offset(
                    x = if (isRightAligned) 0.dp.toPx() else yAxisWidth.toPx(),
                    y = yAxisHeight
                ),
                strokeWidth = axisProperties.lineThickness.toPx()
            )
        }

        // No segment is drawn from the last index, so the line ends at the final label instead of
        // running past it.
        if (index != totalSteps - 1) {
            drawLine(
                color = axisProperties.lineColor,
                start = Offset(
                    x = if (isRightAligned) 0.dp.toPx() else yAxisWidth.toPx(),
                    y = if (axisProperties.categoryOptions.isYAxisCategory) {
                        if (axisProperties.shouldExtendLineToEnd) {
                            if (axisProperties.categoryOptions.startsFromBottom) {
                                yPos
                            } else if (zoomScale < 1f) {
                                yPos
                            } else {
                                yPos - axisStepWidth / 2
                            }
                        } else {
                            yPos
                        }
                    } else {
                        // Value axes join fixed positions, for example index 2 with spacing 90
                        // runs from 480 - 180 = 300 up to 210.
                        yAxisHeight - segmentHeight * index
                    }
                ),
                end = Offset(
                    x = if (isRightAligned) 0.dp.toPx() else yAxisWidth.toPx(),
                    y = if (axisProperties.categoryOptions.isYAxisCategory) {
                        // Category segments run one zoomed step toward the next label, up for
                        // bottom-up layouts and down for top-down ones; extending to the end adds
                        // half a bar width, and top-down layouts also add the zoomed initial
                        // padding.
                        if (axisProperties.categoryOptions.startsFromBottom) {
                            if (axisProperties.shouldExtendLineToEnd) {
                                yPos - axisStepWidth - barWidth / 2
                            } else {
                                yPos - axisStepWidth
                            }
                        } else if (zoomScale < 1f) {
                            if (axisProperties.shouldExtendLineToEnd) {
                                yPos - axisStepWidth - barWidth / 2
                            } else {
                                yPos - axisStepWidth
                            }
                        } else {
                            if (axisProperties.shouldExtendLineToEnd) {
                                yPos + axisStepWidth + barWidth / 2 + axisProperties.initialDrawPadding.toPx() * zoomScale
                            } else {
                                yPos + axisStepWidth + axisProperties.initialDrawPadding.toPx() * zoomScale
                            }
                        }
                    } else {
                        yAxisHeight - segmentHeight * (index + 1)
                    }
                ),
                strokeWidth = axisProperties.lineThickness.toPx()
            )
        }

        // Tick of indicatorThickness length pointing from the axis edge toward the labels, at the
        // same y the label is centred on.
        drawLine(
            color = axisProperties.lineColor,
            start = Offset(
                x = if (isRightAligned) 0.dp.toPx() else yAxisWidth.toPx() - axisProperties.indicatorThickness.toPx(),
                y = if (axisProperties.categoryOptions.isYAxisCategory) yPos else yAxisHeight - segmentHeight * index
            ),
            end = Offset(
                x = if (isRightAligned) axisProperties.indicatorThickness.toPx() else yAxisWidth.toPx(),
                y = if (axisProperties.categoryOptions.isYAxisCategory) yPos else yAxisHeight - segmentHeight * index
            ),
            strokeWidth = axisProperties.lineThickness.toPx()
        )
    }
}

/**
 * Picks and draws the label for one step and returns the axis width to use from here on, widened
 * when the estimated text width no longer fits the current width.
 */
private fun DrawScope.drawAxisLabel(
    yPos: Float,
    index: Int,
    axisProperties: AxisProperties,
    yAxisWidth: Dp,
    isRightAligned: Boolean,
    yAxisHeight: Float,
    segmentHeight: Float,
    zoomScale: Float,
    lastIndex: Int,
    textMeasurer: TextMeasurer
): Dp {
    val textHeight = axisProperties.labelFontSize.toPx()
    // Only a category axis that is neither bottom-up nor zoomed to at least 1 reverses the index,
    // so with lastIndex 4 the first drawn position gets label 4.
    val label = if (axisProperties.categoryOptions.isYAxisCategory) {
        if (axisProperties.categoryOptions.startsFromBottom) {
            axisProperties.labelFormatter(index)
        } else if (zoomScale < 1f) {
            axisProperties.labelFormatter(lastIndex - index)
        } else {
            axisProperties.labelFormatter(index)
        }
    } else {
        axisProperties.labelFormatter(index)
    }

    // Width is estimated, not measured: a 10px font and the four-character label 1000 give 10 * 4
    // * 0.8 = 32px.
    val textWidth = (axisProperties.labelFontSize.toPx() * label.length) * 0.8f
    var calculatedYAxisWidth = yAxisWidth

    // When the estimate exceeds the current width, the new width is the fixed ellipsis width or
    // the text width, plus label padding and offset.
    if (textWidth > yAxisWidth.toPx()) {
        val newWidth = if (axisProperties.config.shouldEllipsizeLabel) {
            axisProperties.config.minEllipsizeWidth
        } else {
            textWidth.toDp()
        }
        calculatedYAxisWidth = newWidth + axisProperties.labelPadding + axisProperties.offset
    }

    // Computed for every label but drawn only when ellipsizing is enabled.
    val ellipsizedText = label.ellipsizeText(8)
    // The pivot is the centre of the label box, its left x plus half the text width and its top y
    // plus half the text height, so rotation turns the label in place.
    rotate(
        degrees = axisProperties.labelRotationAngle,
        pivot = Offset(
            x = (if (isRightAligned) {
                calculatedYAxisWidth.toPx() - axisProperties.labelPadding.toPx()
            } else {
                axisProperties.startPadding.toPx()
            }) + textWidth / 2f,
            y = (if (axisProperties.categoryOptions.isYAxisCategory) {
                yPos - textHeight / 2
            } else {
                yAxisHeight - textHeight / 2 - (segmentHeight * index)
            }) + textHeight / 2f
        )
    ) {
        drawText(
            textMeasurer = textMeasurer,
            text = if (axisProperties.config.shouldEllipsizeLabel) ellipsizedText else label,
            topLeft = Offset(
                x = if (isRightAligned) {
                    calculatedYAxisWidth.toPx() - axisProperties.labelPadding.toPx()
                } else {
                    axisProperties.startPadding.toPx()
                },
                y = if (axisProperties.categoryOptions.isYAxisCategory) {
                    // Subtracting half the text height centres the label on the step's y position,
                    // matching where the tick is drawn.
                    yPos - textHeight / 2
                } else {
                    yAxisHeight - textHeight / 2 - (segmentHeight * index)
                }
            ),
            style = TextStyle(
                color = axisProperties.labelColor,
                fontSize = axisProperties.labelFontSize,
                fontWeight = axisProperties.weight,
                fontFamily = axisProperties.font,
                textAlign = if (isRightAligned) TextAlign.Right else TextAlign.Left
            ),
            maxLines = 1,
            size = Size(width = textWidth, height = textHeight)
        )
    }
    return calculatedYAxisWidth
}

/**
 * Returns the y minimum, y maximum and the range divided by steps rounded up, for example y values
 * 0 to 100 over 4 steps give scale 25 and a range of 10 over 4 gives ceil(2.5) = 3; an empty list
 * gives all zeros.
 */
fun getYAxisScale(points: List<Point>, steps: Int): Triple<Float, Float, Float> {
    val yMin = if (points.isEmpty()) 0f else points.minOf { it.y }
    val yMax = if (points.isEmpty()) 0f else points.maxOf { it.y }
    val totalSteps = yMax - yMin
    val temp = totalSteps / steps
    val scale = ceil(temp)
    return Triple(yMin, yMax, scale)
}
