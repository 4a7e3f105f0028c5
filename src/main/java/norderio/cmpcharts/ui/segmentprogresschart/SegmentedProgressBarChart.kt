/*
 * Draws a horizontal bar split into colored segments whose widths follow their weights, adds an
 * optional label scale, and slides a pointer icon along the bar to mark a progress fraction.
 * SegmentedProgressBarChart stacks two layers in a Box: a Canvas that paints the segments, labels,
 * axis line and ticks, and an Image of a vector pointer shifted horizontally. Both layers read the
 * same SegmentProgressBarConfig. The pointer position comes from an Animatable that animates or
 * snaps to the configured progress whenever that value or the animation flag changes.
 */
package norderio.cmpcharts.ui.segmentprogresschart

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import norderio.cmpcharts.ui.segmentprogresschart.model.SegmentProgressBarConfig

/**
 * Public entry point. Every size, color and the progress value come from the config; the shown
 * code takes no callbacks and handles no input.
 */
@Composable
fun SegmentedProgressBarChart(
    modifier: Modifier = Modifier,
    segmentProgressBarConfig: SegmentProgressBarConfig
) {
    // The Box width sets the horizontal extent both layers share. The pointer offset is computed
    // from the same segmentsWidth, so progress 1 lands on the bar's right end.
    Box(modifier.width(segmentProgressBarConfig.segmentsWidth)) {
        DrawSegmentsAndScale(
            Modifier
                .fillMaxWidth()
                .height(segmentProgressBarConfig.segmentsHeight)
                .width(segmentProgressBarConfig.segmentsWidth),
            segmentProgressBarConfig
        )
        // Declared after the canvas, so it draws on top of the segments. CenterStart puts its left
        // edge at the Box start, and the offset then moves it along x.
        DrawPointer(
            Modifier
                .height(segmentProgressBarConfig.pointerHeight)
                .align(Alignment.CenterStart),
            segmentProgressBarConfig
        )
    }
}

/**
 * Paints the segments, then the labels, then the axis line and ticks, so later items draw over
 * earlier ones.
 */
@Composable
private fun DrawSegmentsAndScale(
    modifier: Modifier,
    segmentProgressBarConfig: SegmentProgressBarConfig
) {
    // Remembered so the measurer and its layout cache survive recompositions.
    val textMeasurer = rememberTextMeasurer()
    Canvas(
        modifier = modifier
    ) {
        val canvasHeight = size.height
        val cornerRadiusPx = segmentProgressBarConfig.cornerRadius
        // The bar fills the middle half of the canvas height: it is offset by a quarter of the
        // height (radiusBarHeight / 2) and is half the height tall. For example, an 80px canvas
        // puts the bar from y 20 to 60.
        val radiusBarHeight = canvasHeight / 2
        // Each width is a share of the total weight. Weights 1, 2 and 1 on a 400px canvas give
        // segments of 100, 200 and 100px.
        var totalWeight = 0f
        segmentProgressBarConfig.segmentsList.forEach { totalWeight += it.segmentWeight }

        // Running left edge, advanced after each segment so neighbours touch without gaps.
        var startX = 0f
        segmentProgressBarConfig.segmentsList.forEachIndexed { index, segment ->
            val segmentWidthPx = size.width * (segment.segmentWeight / totalWeight)

            // Only the outer ends of the bar get rounded corners
            val shouldDrawRoundedStart = index == 0 && cornerRadiusPx > 0.dp
            // A single segment matches both conditions, but the start branch is checked first. In
            // that case the start branch rounds its right corners as well.
            val shouldDrawRoundedEnd = index == segmentProgressBarConfig.segmentsList.size - 1 && cornerRadiusPx > 0.dp

            // A Path with a RoundRect is used because it allows a separate radius per corner.
            if (shouldDrawRoundedStart) {
                val cornerPath = Path().apply {
                    addRoundRect(
                        RoundRect(
                            rect = Rect(
                                offset = Offset(startX, radiusBarHeight / 2),
                                size = Size(segmentWidthPx, radiusBarHeight)
                            ),
                            topLeft = CornerRadius(cornerRadiusPx.toPx()),
                            topRight = if (shouldDrawRoundedEnd) CornerRadius(cornerRadiusPx.toPx()) else CornerRadius.Zero,
                            bottomRight = if (shouldDrawRoundedEnd) CornerRadius(cornerRadiusPx.toPx()) else CornerRadius.Zero,
                            bottomLeft = CornerRadius(cornerRadiusPx.toPx())
                        )
                    )
                }
                drawPath(
                    path = cornerPath,
                    color = segment.segmentColor
                )
            } else if (shouldDrawRoundedEnd) {
                // RoundRect corners left unspecified default to zero, so only the right side is
                // rounded here.
                val cornerPath = Path().apply {
                    addRoundRect(
                        RoundRect(
                            rect = Rect(
                                offset = Offset(startX, radiusBarHeight / 2),
                                size = Size(segmentWidthPx, radiusBarHeight)
                            ),
                            topRight = CornerRadius(cornerRadiusPx.toPx()),
                            bottomRight = CornerRadius(cornerRadiusPx.toPx())
                        )
                    )
                }
                drawPath(
                    path = cornerPath,
                    color = segment.segmentColor
                )
            } else {
                // Middle segments are plain rectangles, and so is every segment when cornerRadius
                // is zero.
                drawRoundRect(
                    color = segment.segmentColor,
                    topLeft = Offset(startX, radiusBarHeight / 2),
                    size = Size(segmentWidthPx, radiusBarHeight),
                    cornerRadius = CornerRadius(0f)
                )
            }

            // After the last segment startX equals size.width, because the weight shares sum to
            // one.
            startX += segmentWidthPx
        }

        if (segmentProgressBarConfig.displayScale) {
            // Labels are spaced evenly across the full width whatever the segment weights are.
            // With 5 labels on 400px, each step is 100px.
            val stepSize = size.width / (segmentProgressBarConfig.scaleLabels.size - 1)
            segmentProgressBarConfig.scaleLabels.forEachIndexed { index, label ->
                val xPosition = index * stepSize
                // Shift labels left so they sit roughly centered on their tick, the last one fully inside
                val adjustedXPosition = when (index) {
                    0 -> 0f
                    // With a 12px font, a last label "100" at x 400 shifts by 3 * 0.5 * 12 = 18px
                    // and starts at 382. A middle label "50" at x 200 shifts by 2 * 0.25 * 12 =
                    // 6px and starts at 194.
                    segmentProgressBarConfig.scaleLabels.size - 1 -> xPosition - (label.length * 0.5f * segmentProgressBarConfig.scaleFontSize.toPx())
                    else -> xPosition - (label.length * 0.25f * segmentProgressBarConfig.scaleFontSize.toPx())
                }

                // The layout box allows 0.7 font sizes of width per character plus 5px of extra
                // height. maxLines = 1 keeps each label on one line inside it.
                val textSize = Size(
                    width = label.length * segmentProgressBarConfig.scaleFontSize.toPx() * 0.7f,
                    height = segmentProgressBarConfig.scaleFontSize.toPx() + 5f
                )
                // Each label's top edge sits 0.3 font sizes above the canvas bottom, below the
                // axis line, which is drawn one font size above the bottom.
                drawText(
                    textMeasurer = textMeasurer,
                    text = label,
                    topLeft = Offset(x = adjustedXPosition, y = size.height - segmentProgressBarConfig.scaleFontSize.toPx() * 0.3f),
                    maxLines = 1,
                    style = TextStyle(
                        color = segmentProgressBarConfig.segmentProgressBarColors.scaleTextColor,
                        fontSize = segmentProgressBarConfig.scaleFontSize,
                        fontFamily = segmentProgressBarConfig.scaleFontFamily,
                        fontWeight = segmentProgressBarConfig.scaleFontWeight,
                        textAlign = if(index == segmentProgressBarConfig.scaleLabels.size - 1) TextAlign.Left else TextAlign.Start
                    ),
                    size = textSize
                )
            }
        }
        // Drawn after the labels, in a second block on the same flag.
        if (segmentProgressBarConfig.displayScale) {
            val lineColor = segmentProgressBarConfig.segmentProgressBarColors.scaleColor

            val horizontalLineYPosition = size.height - segmentProgressBarConfig.scaleFontSize.toPx()
            drawLine(
                color = lineColor,
                start = Offset(x = 0f, y = horizontalLineYPosition),
                end = Offset(x = size.width, y = horizontalLineYPosition),
                strokeWidth = segmentProgressBarConfig.scaleThickness.toPx()
            )

            // One tick per segment boundary, including both ends
            val totalSegments = segmentProgressBarConfig.segmentsList.size
            // The ticks divide the width into equal parts by segment count, so they meet the
            // segment edges only when all weights are equal. With 3 segments on 300px they fall at
            // x 0, 100, 200 and 300.
            for (i in 0..totalSegments) {
                val xPosition = (i * size.width) / totalSegments
                // Each tick runs from 5px below the axis line to 5px above it, a 10px mark
                // centered on the line.
                val topY = size.height - segmentProgressBarConfig.scaleFontSize.toPx() + 5f
                val bottomY = size.height - segmentProgressBarConfig.scaleFontSize.toPx() * 1 - 5f
                drawLine(
                    color = lineColor,
                    start = Offset(x = xPosition, y = topY),
                    end = Offset(x = xPosition, y = bottomY),
                    strokeWidth = segmentProgressBarConfig.scaleThickness.toPx()
                )
            }
        }
    }
}

/**
 * Renders the pointer image and owns its progress animation state.
 */
@Composable
private fun DrawPointer(
    modifier: Modifier,
    segmentProgressBarConfig: SegmentProgressBarConfig
) {
    // Starts at 0 and is remembered, so on first composition the pointer begins at the left end
    // and then moves. Later progress changes start from the current value.
    val progressAnim = remember { Animatable(0f) }
    // progress is used as a fraction of this width. At 300dp with progress 0.5 and a 19dp pointer,
    // the offset is 150 - 9.5 = 140.5dp, which centers the pointer on 150dp.
    val animatedProgressWidth = segmentProgressBarConfig.segmentsWidth
    // The effect is keyed on shouldAnimateProgress and progress. A change to either restarts it,
    // so the pointer moves to the new target.
    LaunchedEffect(segmentProgressBarConfig.shouldAnimateProgress, segmentProgressBarConfig.progress) {
        // tween with LinearOutSlowInEasing decelerates over animationDurationMillis, while snapTo
        // jumps to the target with no animation.
        if (segmentProgressBarConfig.shouldAnimateProgress) {
            progressAnim.animateTo(
                targetValue = segmentProgressBarConfig.progress,
                animationSpec = tween(
                    durationMillis = segmentProgressBarConfig.animationDurationMillis,
                    easing = LinearOutSlowInEasing
                )
            )
        } else {
            progressAnim.snapTo(segmentProgressBarConfig.progress)
        }
    }
    // Center the pointer tip on the current progress position
    val animatedProgressPosition = animatedProgressWidth * progressAnim.value - (segmentProgressBarConfig.pointerWidth / 2)

    // Reading progressAnim.value during composition makes this composable recompose on each
    // animation frame, which moves the offset.
    Image(
        imageVector = drawPointer(segmentProgressBarConfig.pointerHeight,segmentProgressBarConfig.pointerWidth,segmentProgressBarConfig.segmentProgressBarColors.pointerColor),
        contentDescription = "",
        modifier = modifier
            .offset(x = animatedProgressPosition)
    )
}
/**
 * Builds the pointer as an ImageVector whose path is written in a fixed 19 by 69 viewport, so it
 * scales to the given dp width and height and is filled with the given color. The stroke is null,
 * so only the fill of the closed outline is painted, using the EvenOdd rule.
 */
private fun drawPointer(height: Dp= 69.dp,width: Dp= 19.dp,color: Color): ImageVector {
    return ImageVector.Builder(
        name = "Pointer",
        defaultWidth = width,
        defaultHeight = height,
        viewportWidth = 19f,
        viewportHeight = 69f
    ).apply {
        path(
            fill = SolidColor(color),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.EvenOdd
        ) {
            // Coordinates are viewport units; the outline is one closed shape that ends back at
            // its starting point.
            moveTo(8.888f, 0.8008f)
            curveTo(8.3486f, 0.8008f, 7.9064f, 1.2286f, 7.8885f, 1.7677f)
            lineTo(6.0408f, 57.6364f)
            curveTo(4.2137f, 57.065f, 2.2634f, 56.0197f, 0f, 54.4952f)
            lineTo(9.2268f, 69.0f)
            lineTo(18.4537f, 54.4952f)
            curveTo(16.0122f, 56.1564f, 13.9329f, 57.2552f, 11.9614f, 57.7848f)
            lineTo(9.9702f, 1.7653f)
            curveTo(9.9511f, 1.2271f, 9.5093f, 0.8008f, 8.9708f, 0.8008f)
            horizontalLineTo(8.888f)
            close()
        }
    }.build()
}
