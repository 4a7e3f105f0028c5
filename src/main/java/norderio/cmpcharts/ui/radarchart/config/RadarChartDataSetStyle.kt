/*
 * Describes how one radar series is painted: optional fill color or brush, alpha, and outline
 * stroke.
 */
package norderio.cmpcharts.ui.radarchart.config

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap

data class RadarChartDataSetStyle(
    val color: Color? = null,
    val brush: Brush? = null,
    val borderColor: Color,
    val colorAlpha: Float = 1.0f,
    val strokeWidth: Float,
    val strokeCap: StrokeCap
)
