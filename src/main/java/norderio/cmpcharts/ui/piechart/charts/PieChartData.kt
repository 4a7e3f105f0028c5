package norderio.cmpcharts.ui.piechart.charts

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import kotlin.math.min
import norderio.cmpcharts.ui.piechart.models.PieChartConfig

typealias PlotType = norderio.cmpcharts.common.model.PlotType

data class PieChartData(val slices: List<Slice>, val plotType: PlotType) {
    val totalLength: Float get() = slices.sumOf { it.value.toDouble() }.toFloat()

    data class Slice(val label: String, val value: Float, val color: Color)
}

/** A donut ring's share of the whole (0..1) and colour. */
data class DonutSlice(val fraction: Float, val color: Color)

internal class InternalDonutSlice(val fraction: State<Float>, val color: State<Color>)

internal class DonutTransitionData(val slices: List<InternalDonutSlice>)

/** A pie or donut (by the data's plot type) with gaps between slices, drawn by [PieChartWithGaps]. */
@Composable
fun DonutPieChart(
    modifier: Modifier,
    pieChartData: norderio.cmpcharts.ui.piechart.models.PieChartData,
    pieChartConfig: PieChartConfig,
    onSliceClick: (norderio.cmpcharts.ui.piechart.models.PieChartData.Slice) -> Unit = {},
) {
    val config = pieChartConfig
    val slices = pieChartData.slices.map { PieChartData.Slice(it.label, it.value, it.color) }
    BoxWithConstraints(modifier) {
        PieChartWithGaps(
            modifier = Modifier,
            pieChartData = PieChartData(slices, pieChartData.plotType),
            pieChartConfig = PieChartConfigWithGaps(
                showSliceLabels = config.showSliceLabels,
                sliceLabelTextSize = config.sliceLabelTextSize,
                sliceLabelTextColor = config.sliceLabelTextColor,
                sliceLabelTypeface = config.sliceLabelTypeface,
                showSlicePercentageLabels = false,
                isAnimationEnable = config.isAnimationEnable,
                activeSliceAlpha = config.activeSliceAlpha,
                inActiveSliceAlpha = config.inActiveSliceAlpha,
                isEllipsizeEnabled = config.isEllipsizeEnabled,
                chartPadding = config.chartPadding.toInt(),
                backgroundColor = config.backgroundColor,
                isClickOnSliceEnabled = config.isClickOnSliceEnabled,
                // As wide as the radius, so the ring (centred on the radius) starts at half of it
                // and holds the slice labels, drawn at 0.7 of the radius.
                strokeWidth = min(constraints.maxWidth, constraints.maxHeight) * (1 - config.chartPadding / 100f) / 2f,
            ),
            onSliceClick = { slice -> onSliceClick(pieChartData.slices[slices.indexOf(slice)]) },
        )
    }
}
