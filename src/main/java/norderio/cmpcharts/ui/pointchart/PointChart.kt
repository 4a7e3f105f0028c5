/*
 * Draws a scatter chart of a ChartDataCollection, with one circle per data point, inside a
 * ChartSurface on a Canvas that paints optional axes and grid lines behind the points. The canvas
 * size is written into remembered state by onSizeChanged, and that state feeds the x and y scale
 * factors, the point spacing bound and the point radius. Until the first size change those values
 * are zero, so the first pass computes with an empty layout. Each point's x comes from
 * chartDataToOffset, and its y from the value's distance above the minimum times yScale. The
 * center is then clamped before drawCircle, and per-point x labels are added only for small data
 * sets.
 */
package norderio.cmpcharts.ui.pointchart

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import norderio.cmpcharts.common.ChartSurface
import norderio.cmpcharts.common.extensions.chartDataToOffset
import norderio.cmpcharts.common.model.AxisConfig
import norderio.cmpcharts.common.model.ChartColors
import norderio.cmpcharts.common.model.ChartDefaults
import norderio.cmpcharts.common.ui.drawGridLines
import norderio.cmpcharts.common.ui.drawXAxis
import norderio.cmpcharts.common.ui.drawXAxisLabels
import norderio.cmpcharts.common.ui.drawYAxis
import norderio.cmpcharts.ui.pointchart.config.PointType

import kotlin.ranges.coerceIn

import norderio.cmpcharts.common.ChartDataCollection
import norderio.cmpcharts.common.maxYValue
import norderio.cmpcharts.common.minYValue

/**
 * radiusScale is a fraction of the canvas width used as the circle radius; a 500 px wide canvas
 * with the default 0.02 gives a 10 px radius.
 */
@Composable
fun PointChart(
    dataCollection: ChartDataCollection,
    modifier: Modifier = Modifier,
    labelDefinitionSize: Dp = 16.dp,
    pointType: PointType = PointType.Stroke(),
    axisConfig: AxisConfig = ChartDefaults.axisConfigDefaults(),
    radiusScale: Float = 0.02f,
    chartColors: ChartColors = ChartDefaults.colorDefaults()
) {
    val points = dataCollection.data
    val measurer = rememberTextMeasurer()

    // Canvas size in pixels, kept in state so the write in onSizeChanged triggers recomposition
    // and xScale and yScale are recomputed with real dimensions.
    var mWidth by remember { mutableFloatStateOf(0f) }
    var mHeight by remember { mutableFloatStateOf(0f) }
    var mPointBound by remember { mutableFloatStateOf(0f) }

    // Calculate scaling factors
    val xScale = mWidth / points.size
    // When every value is equal the range is zero; yScale then becomes 0 instead of dividing by
    // zero, so each point sits at mHeight before clamping lifts it to mHeight minus the radius.
    val yRange = maxYValue(dataCollection) - minYValue(dataCollection)
    // Example: min 10, max 50 and height 400 give yScale 10, so a value of 30 lands at 400 - 200 =
    // 200.
    val yScale = if (yRange == 0f) 0f else mHeight / yRange

    ChartSurface(
        labelDefinitionSize,
        dataCollection,
        modifier,
        axisConfig
    ) {
        // Same minimum that yRange was built from, so the lowest value maps to the canvas bottom.
        val minY = minYValue(dataCollection)

        Canvas(
            modifier = Modifier
                .background(chartColors.backgroundColors)
                .fillMaxSize()
                .onSizeChanged { size ->
                    mWidth = size.width.toFloat()
                    mHeight = size.height.toFloat()
                    // Width is an Int divided by a Float, giving a float bound; for example, 600
                    // px with 5 points gives 600 / 6 = 100.
                    mPointBound = size.width / (points.size * 1.2f)
                }.drawBehind {
                    // Draw axes and grid lines
                    if (axisConfig.showAxes) {
                        drawYAxis(
                            lineColor = axisConfig.axisColor,
                            axisThickness = axisConfig.axisStroke
                        )

                        drawXAxis(
                            lineColor = axisConfig.axisColor,
                            axisThickness = axisConfig.axisStroke
                        )
                    }

                    if (axisConfig.showGridLines) {
                        drawGridLines(
                            width = mWidth,
                            height = mHeight,
                            mLabelDefinitionSize = labelDefinitionSize.toPx(),
                            lineColor = axisConfig.gridColor
                        )
                    }
                }
        ) {

            // Recomputed on each draw from the current width, so circles grow and shrink with the
            // canvas.
            val pointRadius = mWidth * radiusScale

            points.forEachIndexed { index, plotPoint ->

                val position = chartDataToOffset(
                    index = index,
                    bound = mPointBound,
                    size = size,
                    data = plotPoint.yValue,
                    scaleFactor = xScale
                )

                // Vertical position
                val yPos = mHeight - ((plotPoint.yValue - minY) * yScale)

                // Calculate point's x bounds
                val startPointX = position.x - (pointRadius / 2)
                val endPointX = position.x + (pointRadius / 2)

                val pointCenterX = position.x.coerceIn(
                    minimumValue = startPointX,
                    maximumValue = endPointX
                )

                // Keeps the whole circle inside the canvas vertically; if mHeight is less than
                // twice pointRadius the circle is placed at pointRadius.
                val pointCenterY = yPos.coerceIn(
                    minimumValue = pointRadius,
                    maximumValue = (mHeight - pointRadius).coerceAtLeast(pointRadius)
                )

                // Only PointType.Stroke draws an outline, using its strokeWidth; any other
                // PointType is filled.
                val drawStyle = when (pointType) {
                    is PointType.Stroke -> Stroke(width = pointType.strokeWidth)
                    else -> Fill
                }

                drawCircle(
                    color = chartColors.contentColor,
                    radius = pointRadius,
                    center = Offset(pointCenterX, pointCenterY),
                    style = drawStyle
                )

                // With 14 or more points no x labels are drawn at all. Below that, each point
                // draws its own label at its computed position.
                if(points.size < 14) {
                    drawXAxisLabels(
                        xLabel = plotPoint.xValue,
                        position = position,
                        measuredPoints = points.size,
                        labelDefinitionSize = labelDefinitionSize.toPx(),
                        mMinLabelCount = axisConfig.minLabelCount,
                        axisLabelFontFamily = axisConfig.axisLabelFontFamily,
                        measurer = measurer
                    )
                }
            }
        }
    }
}
