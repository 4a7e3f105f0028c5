/*
 * Draws a vertical bar chart that can be scrolled and zoomed sideways, by filling in the callbacks
 * of InteractiveScrollableCanvas. onYAxisDraw works out how far the chart may scroll. onXAxisDraw
 * draws the optional custom-baseline separator, every bar, a mask and the tap highlight. content
 * lays out the XAxis and YAxis composables. These callbacks share state held in remember: the axis
 * composables measure columnWidth and rowHeight and write them back, and the drawing code reads
 * them, so both are zero until layout reports real sizes. onTap and onRelease set the tap state
 * that the drawing code reads to choose the highlighted bar.
 */
package norderio.cmpcharts.ui.barchart

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.axis.XAxis
import norderio.cmpcharts.axis.YAxis
import norderio.cmpcharts.chartcontainer.container.InteractiveScrollableCanvas
import norderio.cmpcharts.common.extensions.RowClip
import norderio.cmpcharts.common.extensions.getMaxElementInYAxis
import norderio.cmpcharts.common.extensions.getXMaxAndMinPoints
import norderio.cmpcharts.common.extensions.getYMaxAndMinPoints
import norderio.cmpcharts.common.extensions.isTapped
import norderio.cmpcharts.common.model.Point
import norderio.cmpcharts.ui.barchart.config.BarChartConfig
import norderio.cmpcharts.ui.barchart.config.BarData

/**
 * The composable itself keeps no data; every value it draws comes from barChartData, together with
 * the remembered state below.
 */
@Composable
fun VerticalBarChart(
    barChartData: BarChartConfig,
    modifier: Modifier
) {
    val textMeasurer = rememberTextMeasurer()

    // Set to true on tap and false on release, then passed to highlightVerticalBar to turn the
    // highlight on or off.
    var barHighlightVisibility by remember {
        mutableStateOf(false)
    }

    // Holds the bar that highlightVerticalBar returned on the previous draw, and is passed back to
    // it on the next draw; it starts as a bar at point (0, 0).
    var identifiedPoint by remember {
        mutableStateOf(BarData(point = Point(0f, 0f)))
    }

    // The pixel distance from the start of one bar to the start of the next, scaled by zoom; both
    // draw callbacks recompute it.
    var xOffset by remember {
        mutableStateOf(0f)
    }

    var tapOffset by remember {
        mutableStateOf(Offset.Zero)
    }

    var isTapped by remember {
        mutableStateOf(false)
    }

    // The measured width of the YAxis; it is used for the scroll limit, as the x where bars start
    // and as the left clip of the XAxis.
    var columnWidth by remember {
        mutableStateOf(0f)
    }

    var horizontalGap by remember {
        mutableStateOf(0f)
    }

    // The measured height of the XAxis; it is taken off the canvas height to find the zero
    // baseline.
    var rowHeight by remember {
        mutableStateOf(0f)
    }

    val paddingRight = barChartData.paddingEnd

    val pointsData = barChartData.chartData.map { it.point }

    // xMin serves as the origin when each bar's x value is turned into a pixel position.
    val (xMin, xMax) = pointsData.getXMaxAndMinPoints()
    val (_, yMax) = pointsData.getYMaxAndMinPoints()
    val maxItemCount = barChartData.chartData.size

    // n bars give n - 1 steps, each one bar width plus gap wide; for example, 5 bars of 20dp with
    // a 10dp gap give 4 steps of 30dp.
    val xAxisData = barChartData.xAxisData.copy(
        stepCount = maxItemCount - 1,
        stepSize = barChartData.barStyle.barWidth + barChartData.barStyle.paddingBetweenBars
    )

    val density = LocalDensity.current
    // The Y axis bottom padding is rowHeight turned into dp, so that the Y labels stop above the X
    // axis row.
    val yAxisData = barChartData.yAxisData.copy(
        bottomPadding = with(density) { rowHeight.toDp() }
    )

    // The result is the divisor in yScaleVal below, which turns data units into pixels.
    val yAxisStepSize = yMax.getMaxElementInYAxis(yAxisData.stepCount)

    if (!xAxisData.isVisible) {
        // A hidden XAxis is never measured, so 10dp is set aside at the bottom instead.
        rowHeight = with(density) { 10.dp.toPx() }
    }

    InteractiveScrollableCanvas(
        modifier = modifier,
        onYAxisDraw = { xAxisScale ->
            horizontalGap = barChartData.horizontalExtraSpace.toPx()
            val startPadding = xAxisData.initialDrawPadding.toPx() * xAxisScale
            val xLeft = startPadding + horizontalGap
            xOffset =
                (barChartData.barStyle.barWidth.toPx() + barChartData.barStyle.paddingBetweenBars.toPx()) * xAxisScale
            val maxScroll = getMaxScrollDistance(
                columnWidth,
                xMax,
                xMin,
                xOffset,
                xLeft,
                paddingRight.toPx(),
                size.width
            )
            maxScroll
        },
        onXAxisDraw = { scrollOffset, xAxisScale ->
            val height = this.size.height
            val zeroYPosition = height - rowHeight
            val yScaleVal = (zeroYPosition - yAxisData.topPadding.toPx()) / yAxisStepSize
            val calculatedStartPoint = if (barChartData.barStyle.shouldStartFromCustomPoint) {
                // The baseline rises by customStartPointValue times pixels per unit; for example,
                // zeroYPosition 400, topPadding 20px and yAxisStepSize 100 give yScaleVal 3.8, so
                // a custom value of 50 places the baseline at 400 - 190 = 210.
                zeroYPosition - (barChartData.barStyle.customStartPointValue - 0f) * yScaleVal
            } else {
                // Without a custom point, bars grow from the bottom edge, just above the X axis
                // row.
                zeroYPosition
            }

            xOffset =
                (barChartData.barStyle.barWidth.toPx() + barChartData.barStyle.paddingBetweenBars.toPx()) * xAxisScale
            val xLeft = columnWidth

            val dataMap = mutableMapOf<Int, Pair<BarData, Offset>>()

            if (barChartData.barStyle.shouldStartFromCustomPoint && barChartData.barStyle.shouldShowCustomStartPointSeparator) {
                // A dashed line, 10px on and 10px off, runs across the full width at the custom
                // baseline.
                this.drawLine(
                    color = barChartData.barStyle.customStartPointHighlightColor,
                    start = Offset(0f, calculatedStartPoint),
                    end = Offset(this.size.width, calculatedStartPoint),
                    strokeWidth = 1.5f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                )
            }

            barChartData.chartData.forEachIndexed { _, barData ->
                val point = barData.point

                // The bar's top-left pixel is found by stepping xOffset per unit from columnWidth,
                // shifting by scrollOffset, and measuring y from the baseline passed as height.
                val drawPoint = getDrawOffset(
                    barGraphPoint = point,
                    minPointXAxis = xMin,
                    xStepSize = xOffset,
                    xStart = xLeft,
                    scrollOffset = scrollOffset,
                    height = calculatedStartPoint,
                    yStepSize = yScaleVal,
                    smallestValue = 0f,
                    xAxisStartingPoint = xAxisData.initialDrawPadding.toPx(),
                    xAxisScale = xAxisScale,
                    barWidth = barChartData.barStyle.barWidth.toPx(),
                    shouldStartFromCustomPoint = barChartData.barStyle.shouldStartFromCustomPoint,
                    customStartPointValue = barChartData.barStyle.customStartPointValue
                )

                // Screen y grows downward, so a top above the baseline gives a positive height.
                val barHeight = calculatedStartPoint - drawPoint.y

                // drawBar chooses how the bar is drawn from barChartType and barStyle.
                barChartData.drawBar(
                    this,
                    barData,
                    drawPoint,
                    barHeight,
                    barChartData.barChartType,
                    barChartData.barStyle
                )

                // The top-center of the bar is the anchor for hit testing.
                val middleOfIndividualPoint =
                    Offset(drawPoint.x + barChartData.barStyle.barWidth.toPx() / 2, drawPoint.y)

                // The hit test runs only while a tap is held; it uses the bar width, the zero
                // baseline and tapPadding as the bounds.
                if (isTapped && middleOfIndividualPoint.isTapped(
                        tapOffset,
                        barChartData.barStyle.barWidth.toPx(),
                        zeroYPosition,
                        barChartData.tapPadding.toPx()
                    )
                ) {
                    // A single key is used, so only the last tapped bar is kept
                    dataMap[0] = Pair(barData, drawPoint)
                }
            }
            this.drawUnderScrollMask(
                columnWidth = columnWidth,
                extraSpace = paddingRight,
                backgroundColor = barChartData.backgroundColor
            )
            barChartData.barStyle.selectionHighlightData?.let {
                // The result is stored so the highlight lasts across frames; dataMap is empty when
                // no bar was hit, and this block runs only when selectionHighlightData is set.
                identifiedPoint = this.highlightVerticalBar(
                    dataMap,
                    barHighlightVisibility,
                    identifiedPoint,
                    barChartData.barStyle,
                    isTapped,
                    columnWidth,
                    calculatedStartPoint,
                    paddingRight,
                    yScaleVal,
                    true,
                    0f,
                    barChartData.barChartType,
                    textMeasurer,
                    barChartData.barStyle.shouldStartFromCustomPoint,
                    barChartData.barStyle.customStartPointValue
                )
            }
        },
        content = { scrollOffset, xAxisScale ->
            if (xAxisData.isVisible) {
                // The clip lies between the Y axis column and the right padding, so scrolled X
                // labels do not draw over the Y axis.
                val rowClip = RowClip(
                    leftPadding = columnWidth,
                    rightPadding = paddingRight,
                )
                // scrollOffset is given columnWidth while the scroll position goes in scrollState,
                // so the labels start where the bars start.
                XAxis(
                    xAxisData = xAxisData,
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(rowClip)
                        .onGloballyPositioned {
                            // Writing this state triggers recomposition, which updates the
                            // baseline and the Y axis bottom padding.
                            rowHeight = it.size.height.toFloat()
                        },
                    scrollOffset = columnWidth,
                    xAxisPoints = pointsData,
                    scrollState = scrollOffset,
                    xAxisScale = xAxisScale,
                    columnWidth = columnWidth,
                )
            }
            if (yAxisData.isVisible) {
                // YAxis gets the same points and zoom scale as the bars, so its labels match the
                // bar heights.
                YAxis(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxHeight()
                        .wrapContentWidth()
                        .onGloballyPositioned {
                            // This width then feeds the scroll limit, the bar start position and
                            // the XAxis clip on later draws.
                            columnWidth = it.size.width.toFloat()
                        },
                    axisProperties = yAxisData,
                    scrollOffset = scrollOffset,
                    zoomScale = xAxisScale,
                    chartData = pointsData
                )
            }
        },
        onTap = { offset, _ ->
            isTapped = true
            barHighlightVisibility = true
            tapOffset = offset
        },
        onRelease = {
            isTapped = false
            barHighlightVisibility = false
        },
        backgroundColor = barChartData.backgroundColor
    )
}
