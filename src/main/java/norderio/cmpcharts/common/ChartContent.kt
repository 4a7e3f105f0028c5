/*
 * Wraps chart content in a padded white box and paints axis labels behind it. Both ChartSurface
 * overloads build a DrawScope lambda and hand it to drawBehind. The lambda is remembered against
 * its inputs, and at draw time it converts padding to pixels and calls the shared label drawers.
 * The overloads differ only in which labels they draw and how they get the values.
 */
package norderio.cmpcharts.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import norderio.cmpcharts.common.model.AxisConfig
import norderio.cmpcharts.common.model.ChartDefaults
import norderio.cmpcharts.common.ui.drawXAxisLabels
import norderio.cmpcharts.common.ui.drawYAxisLabels
import norderio.cmpcharts.common.ChartDataCollection
import norderio.cmpcharts.common.ComposeList
import norderio.cmpcharts.common.minYValue

@Composable
fun ChartSurface(
    padding: Dp,
    chartData: ChartDataCollection,
    modifier: Modifier = Modifier,
    axisConfig: AxisConfig = ChartDefaults.axisConfigDefaults(),
    content: @Composable () -> Unit = {}
) {
    val textMeasurer = rememberTextMeasurer()
    // Keyed on every value the lambda reads, so it is rebuilt only when one of them changes;
    // otherwise drawBehind keeps the same instance across recompositions.
    val onDraw: DrawScope.() -> Unit = remember(chartData, axisConfig, padding, textMeasurer) {
        {
            // X labels need at least 14 points as well as showGridLabel, so with 13 points only
            // the Y axis is labelled; the point count also serves as polygonSideCount.
            if (chartData.data.size >= 14 && axisConfig.showGridLabel) {
                drawXAxisLabels(
                    stepXAxis = chartData.data.map { it.xValue },
                    polygonSideCount = chartData.data.size,
                    padding = padding.toPx(),
                    gridLabelCount = axisConfig.minLabelCount,
                    axisLabelFontFamily = axisConfig.axisLabelFontFamily,
                    textMeasurer = textMeasurer
                )
            }
            if (axisConfig.showGridLabel) {
                // When minYValue is above zero, a leading 0 is added so the Y labels start at
                // zero; for example, y values 3, 5, 8 become 0, 3, 5, 8.
                val yValues = if (minYValue(chartData) > 0f) {
                    listOf(0f) + chartData.data.map { it.yValue }
                } else {
                    chartData.data.map { it.yValue }
                }

                drawYAxisLabels(
                    stepYAxis = yValues,
                    padding = padding.toPx(),
                    axisLabelFontFamily = axisConfig.axisLabelFontFamily,
                    textMeasurer = textMeasurer
                )
            }
        }
    }
    // Padding is uneven, with double on start, top and bottom and single on end; 8.dp gives 16,
    // 16, 8, 16.
    BoxWithConstraints(
        modifier = modifier
            .padding(start = padding * 2, top = padding * 2, end = padding, bottom = padding * 2)
            .drawBehind(onDraw)
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Draws only Y labels, read directly from chartData.data as Floats, with no zero baseline and with
 * drawYAxisLabels' own font-family default.
 */
@Composable
fun <T> ChartSurface(
    padding: Dp,
    chartData: ComposeList<T>,
    modifier: Modifier = Modifier,
    axisConfig: AxisConfig = ChartDefaults.axisConfigDefaults(),
    content: @Composable () -> Unit = {}
) {
    val textMeasurer = rememberTextMeasurer()
    val onDraw: DrawScope.() -> Unit = remember(axisConfig, chartData, padding, textMeasurer) {
        {
            if (axisConfig.showGridLabel) {
                drawYAxisLabels(
                    stepYAxis = chartData.data as List<Float>,
                    padding = padding.toPx(),
                    textMeasurer = textMeasurer
                )
            }
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .padding(start = padding * 2, top = padding * 2, end = padding, bottom = padding * 2)
            .drawBehind(onDraw)
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}
