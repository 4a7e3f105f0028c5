package norderio.cmpcharts.ui.radarchart.config

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

/**
 * A data class representing the style of the data lines and points in a radar chart.
 *
 * @property color The color of the data points.
 * @property strokeWidth The width of the stroke used to draw the data lines.
 */
data class RadarChartLineStyle(
    val color: Color,
    val strokeWidth: Float,
    val strokeCap: StrokeCap
)
