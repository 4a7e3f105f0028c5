/*
 * Draws a horizontal bar chart on a canvas that scrolls vertically, with one bar per row along y
 * and the bar's value setting its length along x. Layout sizes and tap state live in Compose
 * state: the axis composables report the Y axis column width and the X axis row height through
 * onGloballyPositioned, and the draw lambdas read them back to place bars. Until layout reports,
 * those sizes are 0. InteractiveScrollableCanvas asks onDraw for the scroll limit, calls
 * onXAxisDraw to paint bars and the highlight, and places the axes through the content lambda.
 * onTap stores the offset that each bar is hit-tested against, and onRelease clears the tap.
 */
package norderio.cmpcharts.ui.barchart

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.axis.DataCategorySettings
import norderio.cmpcharts.axis.XAxis
import norderio.cmpcharts.axis.YAxis
import norderio.cmpcharts.chartcontainer.container.InteractiveScrollableCanvas
import norderio.cmpcharts.common.extensions.ColumnClip
import norderio.cmpcharts.common.extensions.getXMaxAndMinPoints
import norderio.cmpcharts.common.extensions.getYMaxAndMinPoints
import norderio.cmpcharts.common.extensions.getMaxElementInXAxis
import norderio.cmpcharts.common.extensions.isYAxisTapped
import norderio.cmpcharts.common.model.Point
import norderio.cmpcharts.ui.barchart.config.BarChartConfig
import norderio.cmpcharts.ui.barchart.config.BarData
import kotlin.math.abs

@Composable
 fun HorizontalBarChart(
    barChartData: BarChartConfig,
    modifier: Modifier,
) {
    // Passed to highlightHorizontalBar so the highlight can measure its text.
    val textMeasurer = rememberTextMeasurer()
    var barHighlightVisibility by remember {
        mutableStateOf(false)
    }
    // Starts as a placeholder bar at the origin; each draw with selection data replaces it with
    // what highlightHorizontalBar returns.
    var identifiedPoint by remember {
        mutableStateOf(
            BarData
                (point = Point(0f, 0f))
        )
    }

    // xOffset holds pixels per x unit and yOffset holds pixels between bar rows at the current
    // zoom; the draw lambdas rewrite both.
    var xOffset by remember { mutableFloatStateOf(0f) }
    var yOffset by remember { mutableFloatStateOf(0f) }
    var tapOffset by remember { mutableStateOf(Offset.Zero) }
    var isTapped by remember { mutableStateOf(false) }


    // columnWidth and rowHeight are the measured Y axis width and X axis height; both stay 0 until
    // the axes are laid out.
    var columnWidth by remember { mutableFloatStateOf(0f) }
    var horizontalGap by remember { mutableFloatStateOf(0f) }
    var rowHeight by remember { mutableFloatStateOf(0f) }
    // Drawn length of the tapped bar, kept for the highlight.
    var selectedBarWidth by remember { mutableFloatStateOf(0f) }

    val pointsData = barChartData
        .chartData.map {
            it.point
        }
    // The minimum x is discarded and fixed at 0, so every bar length is measured from zero.
    val (_, maxXValue) = pointsData.getXMaxAndMinPoints()
    val minXValue = 0f
    val (minYValue, maxYValue) = pointsData.getYMaxAndMinPoints()

    val xAxisData = barChartData.xAxisData.copy(
        categoryOptions = DataCategorySettings(
            startsFromBottom = true
        )
    )
    val barWidthPoints =
        barChartData.barStyle.barWidth
    val barStyle = barChartData.barStyle
    val paddingBetweenBars = barStyle.paddingBetweenBars

    val density = LocalDensity.current
    // n bars give n-1 steps: 5 bars give 4, 1 bar gives 0 and an empty list gives -1.
    val yStepCount = barChartData.chartData.size - 1

    // The Y axis top padding reuses the X axis row height, and one step spans a bar plus its gap,
    // for example 20dp + 10dp = 30dp per row.
    val yAxisData = barChartData.yAxisData.copy(
        topPadding = with(density) { rowHeight.toDp() },
        stepCount = yStepCount,
        stepSize = barWidthPoints + paddingBetweenBars
    )
    // Used below as the divisor that turns the drawable width into pixels per x unit.
    val maxElementInXAxis = getMaxElementInXAxis(maxXValue, xAxisData.stepCount)

    // Without a visible X axis there is no measured row, so reserve a fixed bottom space
    if(!xAxisData.isVisible){
        rowHeight = with(density) { 10.dp.toPx() }
    }

    // The second argument is ignored; the stored tap offset is only compared against bars in the
    // next draw.
    val onTap: (Offset, Float) -> Unit = { tapPoint, _ ->
        isTapped = true
        barHighlightVisibility = true
        tapOffset = tapPoint
    }

    val onRelease: () -> Unit = {
        isTapped = false
        barHighlightVisibility = false
    }

    // Returns the scroll limit from the row height, the y range, the row spacing, the start
    // padding, the top padding and the canvas height, and updates horizontalGap and yOffset for
    // this zoom; a 20dp bar with a 10dp gap at zoom 2 gives 60dp per row, converted to pixels.
    val onDraw: DrawScope.(zoom: Float) -> Float = { yZoom: Float ->
        horizontalGap = barChartData.horizontalExtraSpace.toPx()
        val onYAxisDrawStartPadding =
            horizontalGap + yAxisData.initialDrawPadding.toPx() * yZoom
        yOffset = (barWidthPoints.toPx() + paddingBetweenBars.toPx()) * yZoom

        val maxScrollDistance = getMaxScrollDistance(
            rowHeight,
            maxYValue,
            minYValue,
            yOffset,
            onYAxisDrawStartPadding,
            yAxisData.topPadding.toPx(),
            size.height
        )
        maxScrollDistance

    }

    val onXAxisDraw: DrawScope.(Float, Float) -> Unit = { scrollOffset, yZoom ->

        val xLeftStart = columnWidth
        val initialYDrawPadding = yAxisData.initialDrawPadding.toPx() * yZoom + barWidthPoints.toPx() / 2
        val yTopStart = if(yAxisData.categoryOptions.startsFromBottom) {
            initialYDrawPadding
        } else if(yZoom<1f) {
            initialYDrawPadding
        } else {
            yAxisData.topPadding.toPx()
        }

        val yBottomEnd = size.height-rowHeight

        val xCustomStartDrawPadding =
            if(barChartData.barStyle.shouldStartFromCustomPoint) xLeftStart + (barChartData.barStyle.customStartPointValue-minXValue)*xOffset else
                xLeftStart

        yOffset = (barWidthPoints.toPx() + paddingBetweenBars.toPx()) * yZoom

        xOffset =
            ((( size.width-xLeftStart-xAxisData.endPadding.toPx()) / maxElementInXAxis))

        val hashMap: MutableMap<Int, Pair<BarData, Offset>> = mutableMapOf()

        // drawing vertical  custom start point indicator
        if(barChartData.barStyle.shouldStartFromCustomPoint && barChartData.barStyle.shouldShowCustomStartPointSeparator){
            val customStartPointSeparatorColor = barChartData.barStyle.customStartPointHighlightColor
            drawLine(
                color = customStartPointSeparatorColor,
                start = Offset(x = xCustomStartDrawPadding, y = 0f),
                end = Offset(
                    x = xCustomStartDrawPadding,
                    y = size.height
                ),
                strokeWidth = 1.5f,
                pathEffect = PathEffect.dashPathEffect(
                    intervals = floatArrayOf(10f, 10f),
                    phase = 0f
                )
            )
        }
        barChartData.chartData.forEachIndexed { _, barData ->
            val xEndPoint =
                if(barChartData.barStyle.shouldStartFromCustomPoint) (abs(barData.point.x-barChartData.barStyle.customStartPointValue) - minXValue) * xOffset else
                    (barData.point.x) * xOffset

            val startOffset: Offset = getDrawHorizontalOffset(
                barData.point, xLeftStart, scrollOffset, yBottomEnd, yOffset, xOffset,
                minYValue, maxYValue, yTopStart, yAxisData.categoryOptions, yZoom,
                shouldStartFromCustomPoint = barChartData.barStyle.shouldStartFromCustomPoint,
                customStartPointValue =  barChartData.barStyle.customStartPointValue
            )
            // drawBar gets the draw scope passed explicitly along with the computed start and
            // length.
            barChartData.drawBar(this, barData, startOffset, xEndPoint, barChartData.barChartType, barStyle)

            // The hit test uses a point half a bar width further along y than the bar's start
            // offset, with a right limit at xLeftStart + x × xOffset + bar width.
            val touchPoint = Offset(startOffset.x, startOffset.y + (barWidthPoints.toPx().div(2)))
            val containerLeft =  xLeftStart+((barData.point.x) * xOffset)+barWidthPoints.toPx()

            if (isTapped && isYAxisTapped(touchPoint, tapOffset, barWidthPoints.toPx(), xLeftStart, barChartData.tapPadding.toPx(), containerLeft)) {
                selectedBarWidth = xEndPoint
                hashMap[0] = barData to startOffset
            }
        }
        drawUnderXAxisScrollMask(this,rowHeight,yAxisData.topPadding,barChartData.backgroundColor)

        if(barChartData.barStyle.selectionHighlightData!=null){
            // The previous identified point goes in and the returned one replaces it, so the
            // highlight carries over between frames.
            identifiedPoint = highlightHorizontalBar(hashMap = hashMap,
                barHighlightVisibility = barHighlightVisibility, identifiedPoint, barChartData.barStyle,
                isTapped = isTapped, canvasHeight = yBottomEnd, topPadding = yAxisData.topPadding, xStart = xLeftStart,
                startDrawPadding = xOffset, xEndPoint = selectedBarWidth, textMeasurer = textMeasurer)
        }

    }

    val provideContent: @Composable BoxScope.(Float, Float) -> Unit = { xScrollValue, totalChartWidth ->

        if (xAxisData.isVisible) {
            XAxis(
                xAxisData,
                modifier = Modifier.align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .onGloballyPositioned {
                        // Updating rowHeight recomposes the chart, which changes the Y axis top
                        // padding and the bars' bottom limit.
                        rowHeight = it.size.height.toFloat()
                    },
                startDrawPadding = columnWidth,
                xAxisValueOffset = 0f,
                maxZoomFactor = totalChartWidth,
                xAxisPoints = pointsData,
                parasiteColWidth = columnWidth,
            )
        }
        if (yAxisData.isVisible) {

            YAxis(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxHeight()
                    .wrapContentWidth()
                    .clip(ColumnClip(0f, with(density) {
                        yAxisData.topPadding.toPx()
                    }, rightPadding = columnWidth, bottomPadding = rowHeight))
                    .onGloballyPositioned {
                        // This width becomes xLeftStart for the bars and the start padding of the
                        // X axis.
                        columnWidth = it.size.width.toFloat()
                    },
                yAxisData,
                scrollOffset = xScrollValue,
                zoomScale = totalChartWidth,
                chartData = pointsData,
                dataCategoryWidth = with(density) {
                    yAxisData.stepSize.toPx()
                },
                yStart = with(density) {
                    // Repeats the branch choice used for yTopStart so that the labels line up with
                    // the bar rows.
                    if(yAxisData.categoryOptions.startsFromBottom) {
                        yAxisData.initialDrawPadding.toPx() * totalChartWidth

                    } else if(totalChartWidth<1f) {
                        yAxisData.initialDrawPadding.toPx() * totalChartWidth
                    } else{
                        yAxisData.topPadding.toPx() + barWidthPoints.toPx()/2
                    }

                },
                barWidth = with(density) { barWidthPoints.toPx() }
            )
        }

    }

    // Vertical orientation makes scrolling move along the bar rows.
    InteractiveScrollableCanvas(
        modifier = modifier,
        onXAxisDraw = onXAxisDraw,
        onYAxisDraw = onDraw,
        content = provideContent,
        backgroundColor = barChartData.backgroundColor,
        onTap = onTap,
        onRelease = onRelease,
        orientation = Orientation.Vertical
    )
}
