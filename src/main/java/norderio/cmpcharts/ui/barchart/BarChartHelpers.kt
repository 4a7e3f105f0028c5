package norderio.cmpcharts.ui.barchart

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import norderio.cmpcharts.axis.DataCategorySettings
import norderio.cmpcharts.common.model.Point
import norderio.cmpcharts.ui.barchart.config.BarChartType
import norderio.cmpcharts.ui.barchart.config.BarData
import norderio.cmpcharts.ui.barchart.config.BarStyle

/**
 * How far the bars can scroll: their whole run (lead-in plus one step per category from xMin to
 * xMax) less the room between the axis column and the end padding; never below zero.
 */
fun getMaxScrollDistance(
    columnWidth: Float,
    xMax: Float,
    xMin: Float,
    xOffset: Float,
    xLeft: Float,
    paddingRight: Float,
    canvasWidth: Float,
): Float {
    val contentWidth = xLeft + (xMax - xMin + 1) * xOffset
    val visibleWidth = canvasWidth - columnWidth - paddingRight
    return (contentWidth - visibleWidth).coerceAtLeast(0f)
}

/**
 * Top-left of a vertical bar. Its step starts at xStart plus the zoomed lead-in, one xStepSize per
 * category from minPointXAxis, less the scroll; the bar is centred in its step. Its top is the
 * value above the base line at height (the custom start value, if any, sits on that line).
 */
fun getDrawOffset(
    barGraphPoint: Point,
    minPointXAxis: Float,
    xStepSize: Float,
    xStart: Float,
    scrollOffset: Float,
    height: Float,
    yStepSize: Float,
    smallestValue: Float,
    xAxisStartingPoint: Float,
    xAxisScale: Float,
    barWidth: Float,
    shouldStartFromCustomPoint: Boolean,
    customStartPointValue: Float,
): Offset {
    val x = xStart + xAxisStartingPoint * xAxisScale + (barGraphPoint.x - minPointXAxis) * xStepSize -
            scrollOffset + (xStepSize - barWidth) / 2
    val base = if (shouldStartFromCustomPoint) customStartPointValue else smallestValue
    return Offset(x, height - (barGraphPoint.y - base) * yStepSize)
}

/**
 * Top-left of a horizontal bar. It starts at the custom start value when there is one (or at the
 * bar's own value if that is smaller), else at xLeftStart. Rows go down from yTopStart, or up from
 * the bottom when categories start there or the chart is zoomed out, one yOffset per category.
 */
fun getDrawHorizontalOffset(
    point: Point,
    xLeftStart: Float,
    scrollOffset: Float,
    yBottomEnd: Float,
    yOffset: Float,
    xOffset: Float,
    minYValue: Float,
    maxYValue: Float,
    yTopStart: Float,
    categoryOptions: DataCategorySettings,
    yZoom: Float,
    shouldStartFromCustomPoint: Boolean,
    customStartPointValue: Float,
): Offset {
    val x = if (shouldStartFromCustomPoint) xLeftStart + minOf(point.x, customStartPointValue) * xOffset else xLeftStart
    val row = point.y - minYValue
    val y = if (categoryOptions.startsFromBottom || yZoom < 1f) {
        yBottomEnd - yTopStart - (row + 1) * yOffset + scrollOffset
    } else {
        yTopStart + row * yOffset - scrollOffset
    }
    return Offset(x, y)
}

/** Paints the background over the axis column and the end padding, hiding bars scrolled there. */
fun DrawScope.drawUnderScrollMask(columnWidth: Float, extraSpace: Dp, backgroundColor: Color) {
    drawRect(backgroundColor, Offset.Zero, Size(columnWidth, size.height))
    drawRect(backgroundColor, Offset(size.width - extraSpace.toPx(), 0f), Size(extraSpace.toPx(), size.height))
}

/** Paints the background over the x-axis row and the top padding of a horizontal chart. */
fun drawUnderXAxisScrollMask(drawScope: DrawScope, rowHeight: Float, topPadding: Dp, backgroundColor: Color) =
    with(drawScope) {
        drawRect(backgroundColor, Offset(0f, size.height - rowHeight), Size(size.width, rowHeight))
        drawRect(backgroundColor, Offset.Zero, Size(size.width, topPadding.toPx()))
    }

/**
 * Shades the tapped vertical bar and writes its value above it; gives the bar now selected, or
 * the previous one when nothing was tapped.
 */
fun DrawScope.highlightVerticalBar(
    dataMap: Map<Int, Pair<BarData, Offset>>,
    visibility: Boolean,
    identifiedPoint: BarData,
    barStyle: BarStyle,
    isTapped: Boolean,
    columnWidth: Float,
    yBottom: Float,
    paddingRight: Dp,
    yScale: Float,
    showValue: Boolean,
    labelGap: Float,
    barChartType: BarChartType,
    textMeasurer: TextMeasurer,
    shouldStartFromCustomPoint: Boolean,
    customStartPointValue: Float,
): BarData {
    val highlight = barStyle.selectionHighlightData ?: return identifiedPoint
    val (barData, offset) = dataMap[0]?.takeIf { isTapped && visibility } ?: return identifiedPoint
    if (offset.x < columnWidth || offset.x > size.width - paddingRight.toPx()) return barData
    drawRect(
        highlight.highlightBarColor,
        Offset(offset.x, minOf(offset.y, yBottom)),
        Size(barStyle.barWidth.toPx(), kotlin.math.abs(yBottom - offset.y))
    )
    if (showValue) {
        val layout = textMeasurer.measure(
            highlight.popUpLabel(barData.point.x, barData.point.y),
            TextStyle(color = highlight.highlightLabelColor)
        )
        drawText(layout, topLeft = Offset(offset.x, offset.y - layout.size.height - labelGap))
    }
    return barData
}

/** As [highlightVerticalBar], for the tapped horizontal bar of length xEndPoint. */
fun DrawScope.highlightHorizontalBar(
    hashMap: Map<Int, Pair<BarData, Offset>>,
    barHighlightVisibility: Boolean,
    identifiedPoint: BarData,
    barStyle: BarStyle,
    isTapped: Boolean,
    canvasHeight: Float,
    topPadding: Dp,
    xStart: Float,
    startDrawPadding: Float,
    xEndPoint: Float,
    textMeasurer: TextMeasurer,
): BarData {
    val highlight = barStyle.selectionHighlightData ?: return identifiedPoint
    val (barData, offset) = hashMap[0]?.takeIf { isTapped && barHighlightVisibility } ?: return identifiedPoint
    if (offset.y < topPadding.toPx() || offset.y > canvasHeight) return barData
    drawRect(highlight.highlightBarColor, offset, Size(xEndPoint, barStyle.barWidth.toPx()))
    // A horizontal bar's value is x, and its category y.
    val layout = textMeasurer.measure(
        highlight.popUpLabel(barData.point.y, barData.point.x),
        TextStyle(color = highlight.highlightLabelColor)
    )
    drawText(layout, topLeft = Offset(maxOf(xStart, offset.x + xEndPoint + startDrawPadding / 10), offset.y))
    return barData
}
