package norderio.cmpcharts.ui.treemapchart.config

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.treemapchart.TreeMapItem
import norderio.cmpcharts.ui.treemapchart.model.TreeModel

/**
 * Configuration class for the treemap chart.
 *
 * This class contains all the configurable properties of a treemap chart including
 * dimensions, label alignment, styling information, and data.
 *
 * @param chartHeight The height of the chart area (default: 500.dp)
 * @param chartWidth The width of the chart area (default: 400.dp)
 * @param labelAlignment The alignment of labels within the treemap nodes
 * @param treeMapChartStyle The style configuration for colors, fonts, and layout
 * @param treeModel The tree data shown by the chart
 * @param onNodeClick Callback triggered when a node is clicked
 */
data class TreeMapChartConfig(
    val chartHeight: Dp = 500.dp,
    val chartWidth: Dp = 400.dp,
    val labelAlignment: Alignment = Alignment.Center,
    val treeMapChartStyle: TreeMapChartStyle,
    val treeModel: TreeModel,
    val onNodeClick: (TreeMapItem) -> Unit = {}
)
