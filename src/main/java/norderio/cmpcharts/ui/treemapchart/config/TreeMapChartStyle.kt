package norderio.cmpcharts.ui.treemapchart.config

import androidx.annotation.FloatRange
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.text.TextStyle

/**
 * Style configuration for the treemap chart.
 *
 * This class defines the visual appearance of the treemap chart including label styling,
 * alignment, borders, node colors, and scaling options.
 *
 * @param labelTextStyle The text style for labels displayed in treemap nodes
 * @param labelHorizontalAlignment The horizontal alignment of labels within nodes
 * @param labelVerticalAlignment The vertical alignment of labels within nodes
 * @param borderStyle The paint style for node borders
 * @param listNodeColor List of colors to apply to treemap nodes based on value ranges
 * @param labelScaleDownRatio The ratio to scale down label size (valid range: 0.2 to 1.0)
 */
data class TreeMapChartStyle(
    val labelTextStyle: TextStyle = TextStyle(),
    val labelHorizontalAlignment: LabelHorizontalAlignment = LabelHorizontalAlignment.CENTER,
    val labelVerticalAlignment: LabelVerticalAlignment = LabelVerticalAlignment.CENTER,
    val borderStyle: Paint = Paint(),
    val listNodeColor: List<TreeNodeColor>,
    @FloatRange(0.2, 1.0)
    val labelScaleDownRatio: Float = 1F
)
