/*
 * Draws an interactive pie or donut chart with angular gaps between slices, and a simpler animated
 * donut chart. PieChartWithGaps turns slice values into whole-number percentages, then into sweep
 * angles and cumulative end angles. The Canvas draws each slice from those angles. The tap handler
 * turns a touch point into a clockwise angle from the top and matches it against the cumulative
 * list to pick a slice. The selected index lives in saveable state and only changes slice alpha.
 * DonutChart draws from updateDonutTransitionData, which animates five fixed colour and fraction
 * states that the Canvas reads while drawing.
 */
package norderio.cmpcharts.ui.piechart.charts

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.piechart.utils.toRadians as pieChartToRadians
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Sentinel for activePie meaning nothing is selected; it cannot clash with a list index, since
 * indices start at 0.
 */
private const val NO_SELECTED_SLICE = -1
/**
 * Compared against the truncated whole-number percentages from proportion, so a slice at 4.9%
 * counts as 4 and gets no labels.
 */
private const val MINIMUM_PERCENTAGE_FOR_SLICE_LABELS = 5f

/**
 * A pie chart component with customizable gaps between slices.
 * Supports both pie and donut chart types with animation effects.
 *
 * @param modifier The modifier to be applied to the chart container
 * @param pieChartData The data model containing the pie chart slices and type
 * @param pieChartConfig Configuration options for the chart appearance and behavior
 * @param onSliceClick Callback triggered when a slice is clicked
 */
@Composable
fun PieChartWithGaps(
    modifier: Modifier,
    pieChartData: PieChartData,
    pieChartConfig: PieChartConfigWithGaps,
    onSliceClick: (PieChartData.Slice) -> Unit = {},
) {
    // The divisor for every percentage below.
    val sumOfValues = pieChartData.totalLength
    val textMeasurer: TextMeasurer = rememberTextMeasurer()
    // Percentages are truncated toward zero, so three equal values give 33 each and their sweeps
    // add to 356.4 degrees rather than 360; the remaining arc is neither drawn nor matched by
    // taps.
    val proportions = proportion(pieChartData.slices, sumOfValues)
    val sweepAngles = sweepAngles(proportions)
    // Cumulative end angle of each slice, used for hit testing. The example data 30, 20, 20, 17,
    // 13 gives 108, 180, 252, 313.2, 360. An empty slice list gives an empty list.
    var progressSize = arrayListOf<Float>().apply {
        sweepAngles.firstOrNull()?.let { add(it) }
        for (x in 1 until sweepAngles.size) {
            add(sweepAngles[x] + get(x - 1))
        }
    }
    // rememberSaveable keeps the selection across configuration changes; it stores a position in
    // the slice list, not the slice itself.
    var activePie by rememberSaveable { mutableStateOf(NO_SELECTED_SLICE) }

    Surface(
        modifier = modifier.fillMaxWidth(),
    ) {
        // The background color is applied only when slice clicks are enabled.
        val boxModifier = if (pieChartConfig.isClickOnSliceEnabled) {
            modifier
                .aspectRatio(1f)
                .background(pieChartConfig.backgroundColor)
        } else {
            modifier.aspectRatio(1f)
        }
        BoxWithConstraints(modifier = boxModifier) {
            // constraints are in pixels, so sideSize, padding and chartSize are pixel values.
            val sideSize = min(constraints.maxWidth, constraints.maxHeight)
            // chartPadding is a percentage of the side: with sideSize 1000 and chartPadding 20,
            // padding is 200 and the chart is 800 square, offset by 100 on each side so it stays
            // centred.
            val padding = sideSize * pieChartConfig.chartPadding / 100f
            val chartSize = Size(
                (sideSize - padding),
                (sideSize - padding)
            )
            // Progress from 0 to 1 that scales every drawn sweep; remember keeps it across
            // recompositions so the animation is not restarted.
            val pathPortion = remember { Animatable(0f) }
            if (pieChartConfig.isAnimationEnable) {
                // Keyed on Unit, the effect launches once when this composable enters composition,
                // so later data changes do not replay the animation; with animation disabled the
                // value stays 0 and is never read.
                LaunchedEffect(Unit){
                    pathPortion.animateTo(
                        1f,
                        animationSpec = tween(pieChartConfig.animationDuration)
                    )
                }
            }

            val canvasModifier =
                if (pieChartConfig.isClickOnSliceEnabled) {
                    // Both the data and sideSize are pointerInput keys, so the tap detector
                    // restarts whenever either changes.
                    Modifier
                        .width(sideSize.dp)
                        .height(sideSize.dp)
                        .pointerInput(pieChartData, sideSize) {
                            detectTapGestures { offset ->
                                val clickedAngle = convertTouchEventPointToAngle(
                                    sideSize.toFloat(),
                                    sideSize.toFloat(),
                                    offset.x,
                                    offset.y
                                )
                                // The first cumulative end angle at or above the tap angle picks
                                // the slice, and a tap past the last end angle matches nothing.
                                // Gaps are not excluded, so a tap in the gap after a slice selects
                                // that slice. Matching counts from the top, which lines up with
                                // the drawing when startAngle is -90.
                                progressSize.forEachIndexed { index, item ->
                                    if (clickedAngle <= item) {
                                        // Tapping the selected slice again clears the selection;
                                        // onSliceClick fires in both cases.
                                        activePie = if (activePie != index) index else NO_SELECTED_SLICE
                                        onSliceClick(pieChartData.slices[index])
                                        return@detectTapGestures
                                    }
                                }
                            }
                        }
                } else {
                    Modifier
                        .width(sideSize.dp)
                        .height(sideSize.dp)
                }
            Canvas(
                modifier = canvasModifier
            ) {
                // drawArc angles run clockwise from the positive x axis, so a startAngle of -90
                // begins at the top.
                var sAngle = pieChartConfig.startAngle
                // Any plot type other than Pie is drawn as a donut.
                val isDonut = pieChartData.plotType != PlotType.Pie

                // The gap is taken from the end of each slice: with a sweep of 108 and a gap of 4,
                // 104 degrees are drawn and the next slice still starts 108 degrees later.
                sweepAngles.forEachIndexed { index, arcProgress ->
                    val gapInDegrees = pieChartConfig.sliceGapDegrees

                    // Apply animation to the sweep angle minus gap
                    val adjustedSweepAngle = if (pieChartConfig.isAnimationEnable) {
                        (arcProgress - gapInDegrees) * pathPortion.value
                    } else {
                        // While animating, each slice grows from its final start angle: at
                        // pathPortion 0.5 the 108 degree slice draws 52 degrees.
                        arcProgress - gapInDegrees
                    }

                    drawPieSliceWithGap(
                        color = pieChartData.slices[index].color,
                        startAngle = sAngle,
                        sweepAngle = adjustedSweepAngle,
                        size = chartSize,
                        padding = padding,
                        isDonut = isDonut,
                        isActive = activePie == index,
                        pieChartConfig = pieChartConfig
                    )
                    // Labels need at least one label flag on and a percentage of 5 or more.
                    if ((pieChartConfig.showSliceLabels || pieChartConfig.showSlicePercentageLabels) && proportions[index].toFloat() >= MINIMUM_PERCENTAGE_FOR_SLICE_LABELS) {
                        // Returns the middle angle of the drawn arc and a point 70% of the radius
                        // out along it.
                        val (arcCenter, x, y) = getSliceCenterPoints(
                            sAngle,
                            adjustedSweepAngle,
                            chartSize,
                            padding
                        )
                        val sliceLabel = pieChartData.slices[index].label
                        // Cut to 8 characters plus an ellipsis, but used only when
                        // isEllipsizeEnabled is set.
                        val label = sliceLabel.ellipsizeText(8)
                        val ellipsizeText = if (pieChartConfig.isEllipsizeEnabled)
                            label else sliceLabel
                        val sliceLabelPercentage = "${proportions[index]}%"

                        // Rotating about the anchor point by the middle angle lines the text up
                        // with the slice's radius.
                        withTransform({
                            rotate(arcCenter, pivot = Offset(x, y))
                        }) {
                            val textSize = pieChartConfig.sliceLabelTextSize.toPx()
                            // The name label sits this far above the anchor and the percentage
                            // sits on it, so the two stack without overlapping.
                            val paddingBetweenText = textSize * 1.2f

                            // Draw slice label
                            if (pieChartConfig.showSliceLabels) {
                                // The text box is the character count times the text size wide,
                                // and its left edge is shifted by a quarter of that width.
                                drawText(
                                    textMeasurer = textMeasurer,
                                    text = ellipsizeText,
                                    topLeft = Offset(
                                        x - ((textSize * ellipsizeText.length) / 4),
                                        y - paddingBetweenText
                                    ),
                                    style = TextStyle(
                                        color = pieChartConfig.sliceLabelTextColor,
                                        fontSize = pieChartConfig.sliceLabelTextSize,
                                        fontWeight = pieChartConfig.sliceLabelTypeface,
                                        textAlign = TextAlign.Center
                                    ),
                                    maxLines = 1,
                                    size = Size(
                                        textSize * ellipsizeText.length,
                                        textSize + 5f
                                    )
                                )
                            }

                            // Draw percentage label
                            if (pieChartConfig.showSlicePercentageLabels) {
                                // Box size and offset come from sliceLabelTextSize, while the font
                                // is 90% of sliceLabelPercentageTextSize.
                                drawText(
                                    textMeasurer = textMeasurer,
                                    text = sliceLabelPercentage,
                                    topLeft = Offset(
                                        x - ((textSize * sliceLabelPercentage.length) / 4),
                                        y
                                    ),
                                    style = TextStyle(
                                        color = pieChartConfig.sliceLabelPercentageTextColor,
                                        fontSize = pieChartConfig.sliceLabelPercentageTextSize * 0.9f,
                                        fontWeight = pieChartConfig.sliceLabelPercentageTypeface,
                                        textAlign = TextAlign.Center
                                    ),
                                    maxLines = 1,
                                    size = Size(
                                        textSize * sliceLabelPercentage.length,
                                        textSize + 5f
                                    )
                                )
                            }
                        }
                    }

                    // Advancing by the full sweep keeps each gap inside its slice's angular range,
                    // so slice starts stay in step with progressSize.
                    sAngle += arcProgress
                }
            }
        }
    }
}

/**
 * Draws one slice, either as a stroked ring segment for donuts or as a filled wedge for pies,
 * inside the padded chart square; selection changes only the alpha.
 */
private fun DrawScope.drawPieSliceWithGap(
    color: Color,
    startAngle: Float,
    sweepAngle: Float,
    size: Size,
    padding: Float,
    isDonut: Boolean,
    isActive: Boolean,
    pieChartConfig: PieChartConfigWithGaps,
) {
    val alpha = if (isActive) {
        pieChartConfig.activeSliceAlpha
    } else {
        pieChartConfig.inActiveSliceAlpha
    }

    // Draw the main slice
    if (isDonut) {
        // drawArc centres the stroke on the oval edge, so the ring spans strokeWidth/2 on each
        // side of the arc radius.
        val outerRadius = size.width / 2 + pieChartConfig.strokeWidth / 2
        // With an 800 pixel chart and strokeWidth 120, outerRadius is 460 and innerRadius is 340.
        val innerRadius = outerRadius - pieChartConfig.strokeWidth

        // Draw the colored arc
        val arcColor = color.copy(alpha = alpha)
        // A topLeft of half the padding centres the oval in the canvas.
        drawArc(
            color = arcColor,
            startAngle = startAngle,
            sweepAngle = sweepAngle,
            useCenter = false,
            topLeft = Offset(padding / 2, padding / 2),
            size = size,
            style = Stroke(width = pieChartConfig.strokeWidth)
        )

        // Draw gap borders if needed
        if (pieChartConfig.showGapBorders) {
            // Draw start border line
            drawGapBorder(
                startAngle,
                outerRadius,
                innerRadius,
                padding,
                pieChartConfig.gapBorderColor
            )

            // Draw end border line
            drawGapBorder(
                startAngle + sweepAngle,
                outerRadius,
                innerRadius,
                padding,
                pieChartConfig.gapBorderColor
            )
        }
    } else {
        // For regular pie chart
        val arcColor = color.copy(alpha = alpha)
        // useCenter closes the wedge through the centre, so the slice fills to the middle.
        drawArc(
            color = arcColor,
            startAngle = startAngle,
            sweepAngle = sweepAngle,
            useCenter = true,
            topLeft = Offset(padding / 2, padding / 2),
            size = size,
            style = Fill
        )
    }
}

// Draw a line at the start/end of the gap to create a visible gap
private fun DrawScope.drawGapBorder(
    angle: Float,
    outerRadius: Float,
    innerRadius: Float,
    padding: Float,
    color: Color
) {
    // This equals the arc centre used by drawArc, because half the padding plus half of (side
    // minus padding) is half the side.
    val centerX = size.width / 2
    val centerY = size.height / 2
    // Degrees become radians through the public Double extension below.
    val angleRad = angle.toDouble().toRadians()

    // Both points lie on the same ray. Because y grows downward, angles run clockwise on screen,
    // matching drawArc.
    val innerX = centerX + innerRadius * cos(angleRad).toFloat()
    val innerY = centerY + innerRadius * sin(angleRad).toFloat()
    val outerX = centerX + outerRadius * cos(angleRad).toFloat()
    val outerY = centerY + outerRadius * sin(angleRad).toFloat()

    // A fixed 2 pixel line drawn from the inner to the outer edge of the ring at the given angle.
    drawLine(
        color = color,
        start = Offset(innerX, innerY),
        end = Offset(outerX, outerY),
        strokeWidth = 2f
    )
}

// Calculate proportions of each slice to the total
private fun proportion(slices: List<PieChartData.Slice>, total: Float): List<Int> {
    // Each value becomes a whole-number percentage of the total, truncated toward zero: 17 of 100
    // gives 17 and 2 of 3 gives 66. A zero total makes the ratios NaN or infinite, which toInt
    // maps to 0 and Int.MAX_VALUE respectively.
    return slices.map { ((it.value / total) * 100).toInt() }
}

// Calculate sweep angles for each slice based on the proportion
private fun sweepAngles(proportions: List<Int>): List<Float> {
    // 30 percent becomes 108 degrees, and 13 percent becomes 46.8.
    return proportions.map { (it / 100f) * 360f }
}

// Total of all slice values
private fun List<PieChartData.Slice>.sum(): Float {
    // Summing in Double before converting back to Float keeps accumulated rounding error down over
    // many values.
    return this.sumOf { it.value.toDouble() }.toFloat()
}

private fun String.ellipsizeText(maxLength: Int): String {
    // "Groceries!" with maxLength 8 becomes "Grocerie...". Strings of 8 or fewer characters come
    // back unchanged, and the result can be three characters longer than maxLength.
    return if (this.length > maxLength) "${this.substring(startIndex = 0, endIndex = maxLength)}..." else this
}

@Composable
fun PieChartWithGapsExample() {
    // The values add to 100, so the truncated percentages are exact and the sweeps fill all 360
    // degrees; the empty labels are never drawn because showSliceLabels is false.
    val slices = listOf(
        PieChartData.Slice(
            "", value = 30f, color = Color(0xFFAEDB00)
        ),
        PieChartData.Slice(
            "", value = 20f,
            color = Color(0xFFFDD835)
        ),
        PieChartData.Slice(
            "", value = 20f,
            color = Color(0xFF42A5F5)
        ),
        PieChartData.Slice(
            "", value = 17f,
            color = Color(0xFFEF5350)
        ),
        PieChartData.Slice(
            "", value = 13f,
            color = Color(0xFFBDBDBD)
        )
    )

    // Create a donut chart with gaps between slices
    val pieChartData = PieChartData(slices, PlotType.Donut)

    // Configure the chart with gaps
    val pieChartConfig = PieChartConfigWithGaps(
        showSliceLabels = false,
        sliceLabelTypeface = FontWeight.Bold,
        showSlicePercentageLabels = true,
        sliceLabelPercentageTextColor = Color.Black,
        isAnimationEnable = true,
        strokeWidth = 120f,
        activeSliceAlpha = 0.9f,
        isEllipsizeEnabled = false,
        chartPadding = 20,     // Padding around the chart
        backgroundColor = Color.Black,
        sliceGapDegrees = 4f
    )

    Column(
        modifier = Modifier.height(400.dp).width(400.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The callback ignores the slice, so taps only toggle the highlight.
        PieChartWithGaps(
            modifier = Modifier.width(400.dp).height(400.dp),
            pieChartData = pieChartData,
            pieChartConfig = pieChartConfig,
            onSliceClick = { slice -> }
        )
    }
}

// Extension to convert degrees to radians
fun Double.toRadians() = this * PI / 180.0

/**
 * Inverse of Double.toRadians: PI gives 180.
 */
private fun Double.toDegrees() = this * 180.0 / PI

// Utility function to calculate slice center points for labels
private fun getSliceCenterPoints(
    startAngle: Float,
    sweepAngle: Float,
    size: Size,
    padding: Float
): Triple<Float, Float, Float> {
    // Midpoint of the drawn arc: a start of -90 with a sweep of 104 gives -38.
    val arcCenter = startAngle + sweepAngle / 2f
    val radius = size.width / 2f
    // Adding half the padding converts chart-square coordinates to canvas ones: an 800 chart with
    // padding 200 puts the centre at 500.
    val centerX = (size.width / 2) + (padding / 2)
    val centerY = (size.height / 2) + (padding / 2)
    val angleInRadians = arcCenter.pieChartToRadians()
    // With a radius of 400, the anchor lies 280 pixels out from the centre along the middle angle.
    val x = centerX + (radius * 0.7f) * cos(angleInRadians).toFloat()
    val y = centerY + (radius * 0.7f) * sin(angleInRadians).toFloat()

    return Triple(arcCenter, x, y)
}

private fun convertTouchEventPointToAngle(
    width: Float,
    height: Float,
    xPos: Float,
    yPos: Float
): Float {
    // Moves the origin to the square's centre; y still grows downward.
    val x = xPos - (0.5f * width)
    val y = yPos - (0.5f * height)
    // atan2 gives the angle clockwise from the positive x axis in (-180, 180], and adding 90 makes
    // the top 0. A tap straight above the centre gives -90 + 90 = 0, one to the right gives 90,
    // and one to the left gives 270.
    var angle = atan2(y, x).toDegrees() + 90f
    // Folds (-90, 0) into (270, 360), so the result lies in [0, 360) for comparison with the
    // cumulative end angles.
    angle = if (angle < 0f) angle + 360f else angle
    return angle
}

/**
 * Returns Float so the touch angle stays a Float.
 */
private fun Float.toDegrees() = (this * 180.0 / PI).toFloat()
private fun Float.toRadians() = this * PI / 180.0

/**
 * The height depends only on textSize and ignores the receiver string: 20 gives 24.
 */
private fun String.getTextHeight(textSize: Float) = textSize * 1.2f

/**
 * A donut chart whose slices animate their colors and fractions.
 *
 * @param modifier The modifier to be applied to the chart
 * @param slices The slices to draw
 * @param strokeWidth Width of the donut ring
 * @param gapDegrees Gap between slices in degrees
 * @param animationDuration Duration of the transitions in milliseconds
 * @param enableAnimation Whether changes are animated
 */
@Composable
fun DonutChart(
    modifier: Modifier = Modifier,
    slices: List<DonutSlice>,
    strokeWidth: Float = 60f,
    gapDegrees: Float = 4f,
    animationDuration: Int = 500,
    enableAnimation: Boolean = true,
) {
    // Holds five animated fraction and colour states; only their current values are read during
    // drawing.
    val transitionData = updateDonutTransitionData(slices, animationDuration, enableAnimation)

    Canvas(modifier = modifier.aspectRatio(1f)) {
        // Half the shorter side. The stroke is centred on this radius, so half the ring width lies
        // outside it.
        val pieRadius = min(size.width, size.height) / 2f
        val centerOffset = Offset(size.width / 2f, size.height / 2f)
        // Start drawing at the top of the ring
        var startAngle = -90f

        transitionData.slices.forEach { slice ->
            val totalSweepAngle = slice.fraction.value * 360f
            // A positive slice loses gapDegrees from its end: fraction 0.25 gives 90 and draws 86.
            // A sweep no larger than the gap, such as 3.6 from fraction 0.01, is skipped, so a
            // slice animating toward zero vanishes once it shrinks to the gap.
            val sweepAngle = if (totalSweepAngle > 0f) totalSweepAngle - gapDegrees else 0f
            if (sweepAngle > 0f) {
                drawDonutSlice(
                    color = slice.color.value,
                    startAngle = startAngle,
                    sweepAngle = sweepAngle,
                    center = centerOffset,
                    radius = pieRadius,
                    strokeWidth = strokeWidth
                )
            }
            // Advancing by the full sweep ties each start to the sum of earlier fractions, so the
            // gaps sit at slice ends and fractions adding to 1 close the ring.
            startAngle += totalSweepAngle
        }
    }
}

private fun DrawScope.drawDonutSlice(
    color: Color,
    startAngle: Float,
    sweepAngle: Float,
    center: Offset,
    radius: Float,
    strokeWidth: Float
) {
    // The bounding square has a side of twice the radius and is centred on center.
    val topLeft = Offset(center.x - radius, center.y - radius)
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = topLeft,
        size = Size(radius * 2, radius * 2),
        style = Stroke(width = strokeWidth)
    )
}

// Animates up to five slices; missing slices fade to transparent with a zero fraction
@Composable
private fun updateDonutTransitionData(
    targetSlices: List<DonutSlice>,
    animationDuration: Int,
    enableAnimation: Boolean
): DonutTransitionData {
    // snap jumps straight to the target, so disabling animation follows the same state path with
    // no transition.
    val floatAnimationSpec: AnimationSpec<Float> = if (enableAnimation) {
        tween(durationMillis = animationDuration, easing = FastOutSlowInEasing)
    } else {
        snap()
    }
    val colorAnimationSpec: AnimationSpec<Color> = if (enableAnimation) {
        tween(durationMillis = animationDuration, easing = FastOutSlowInEasing)
    } else {
        snap()
    }

    // Each index has its own animated state, so a colour animates from whatever slice held that
    // position before; slices beyond index 4 are never shown.
    val color0 = animateColorAsState(
        targetSlices.getOrNull(0)?.color ?: Color.Transparent,
        colorAnimationSpec,
        label = "color0"
    )
    val color1 = animateColorAsState(
        targetSlices.getOrNull(1)?.color ?: Color.Transparent,
        colorAnimationSpec,
        label = "color1"
    )
    val color2 = animateColorAsState(
        targetSlices.getOrNull(2)?.color ?: Color.Transparent,
        colorAnimationSpec,
        label = "color2"
    )
    val color3 = animateColorAsState(
        targetSlices.getOrNull(3)?.color ?: Color.Transparent,
        colorAnimationSpec,
        label = "color3"
    )
    val color4 = animateColorAsState(
        targetSlices.getOrNull(4)?.color ?: Color.Transparent,
        colorAnimationSpec,
        label = "color4"
    )

    // Fractions are passed through as given; DonutChart multiplies them by 360, so fractions
    // adding to 1 fill the ring.
    val fraction0 = animateFloatAsState(
        targetSlices.getOrNull(0)?.fraction ?: 0f,
        floatAnimationSpec,
        label = "fraction0"
    )
    val fraction1 = animateFloatAsState(
        targetSlices.getOrNull(1)?.fraction ?: 0f,
        floatAnimationSpec,
        label = "fraction1"
    )
    val fraction2 = animateFloatAsState(
        targetSlices.getOrNull(2)?.fraction ?: 0f,
        floatAnimationSpec,
        label = "fraction2"
    )
    val fraction3 = animateFloatAsState(
        targetSlices.getOrNull(3)?.fraction ?: 0f,
        floatAnimationSpec,
        label = "fraction3"
    )
    val fraction4 = animateFloatAsState(
        targetSlices.getOrNull(4)?.fraction ?: 0f,
        floatAnimationSpec,
        label = "fraction4"
    )

    // Built once; the Canvas reads each State's value during drawing, so animation frames redraw
    // without rebuilding this list.
    val slices = remember {
        listOf(
            InternalDonutSlice(fraction0, color0),
            InternalDonutSlice(fraction1, color1),
            InternalDonutSlice(fraction2, color2),
            InternalDonutSlice(fraction3, color3),
            InternalDonutSlice(fraction4, color4)
        )
    }

    // Also built once around the same list, so the same object is returned on every recomposition.
    return remember { DonutTransitionData(slices) }
}
