/*
 * Holds the settings for a pie chart with gaps between slices as one immutable value, each field
 * defaulted so callers set only what they change.
 */
package norderio.cmpcharts.ui.piechart.charts

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * As a data class it compares by value and offers copy(), so copy(sliceGapDegrees = 8f) changes
 * one field and keeps the other twenty. Values are stored as passed, with no range checks here.
 */
data class PieChartConfigWithGaps(
    val startAngle: Float = 0f,
    val showSliceLabels: Boolean = true,
    val sliceLabelTextSize: TextUnit = 16.sp,
    val sliceLabelTextColor: Color = Color.White,
    val sliceLabelTypeface: FontWeight = FontWeight.Normal,
    val showSlicePercentageLabels: Boolean = true,
    val sliceLabelPercentageTextSize: TextUnit = 14.sp,
    val sliceLabelPercentageTextColor: Color = Color.White,
    val sliceLabelPercentageTypeface: FontWeight = FontWeight.Normal,
    val isAnimationEnable: Boolean = false,
    val animationDuration: Int = 500,
    val strokeWidth: Float = 120f,
    val activeSliceAlpha: Float = 0.8f,
    val inActiveSliceAlpha: Float = 1.0f,
    val isEllipsizeEnabled: Boolean = false,
    val chartPadding: Int = 20,
    val backgroundColor: Color = Color.Transparent,
    val isClickOnSliceEnabled: Boolean = true,
    val sliceGapDegrees: Float = 4f,
    val showGapBorders: Boolean = false,
    val gapBorderColor: Color = Color.Black,
)
