/*
 * Plain value holders shared by the chart code: points, axis and label styling, and legend setup.
 */
package norderio.cmpcharts.common.model

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * The PointExt helpers read the smallest and largest x and y across lists of these.
 */
data class Point(val x: Float, val y: Float)

enum class PlotType { Pie, Donut }

data class AxisConfig(
    val showAxes: Boolean,
    val showGridLines: Boolean,
    val showGridLabel: Boolean,
    val axisStroke: Float,
    val minLabelCount: Int,
    val axisColor: Color,
    val gridColor: Color = Color.LightGray,
    val axisLabelFontFamily: FontFamily? = null,
)

data class ChartLabelTextConfig(
    val fontSize: TextUnit,
    val color: Color,
    val fontStyle: FontStyle?,
    val fontWeight: FontWeight?,
    val fontFamily: FontFamily?,
    val maxLines: Int,
    val overflow: TextOverflow,
)

/**
 * One legend entry: the colour of its dot and its text.
 */
data class LegendLabel(val color: Color, val labelText: String)

/**
 * Legends reads this: gridColumnCount entries go on each row, with a count below 1 treated as 1,
 * and arrangement spaces each row.
 */
data class LegendsConfig(
    val legendsList: List<LegendLabel>,
    val gridColumnCount: Int,
    val labelTextSize: TextStyle,
    val arrangement: Arrangement.Horizontal,
)
