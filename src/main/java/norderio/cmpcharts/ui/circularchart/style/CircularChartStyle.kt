/*
 * Immutable drawing settings for a circular chart, each with a default so callers override only
 * the values they need.
 */
package norderio.cmpcharts.ui.circularchart.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Sizes and stroke width are in dp and text size in sp; fontFamily is the only nullable setting
 * and defaults to null.
 */
data class CircularChartStyle(
    val chartSize: Dp = 200.dp,
    val startAngle: Float = 270f,
    val strokeWidth: Dp = 30.dp,
    val strokeCap: StrokeCap = StrokeCap.Round,
    val textSize: TextUnit = 16.sp,
    val textColor: Color = Color.White,
    val fontFamily: FontFamily?=null
)
