package norderio.cmpcharts.ui.segmentprogresschart.model

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A segmented bar, its pointer at progress (0..1), and an optional labelled scale under it. */
data class SegmentProgressBarConfig(
    val segmentsList: List<SegmentInfo>,
    val progress: Float,
    val segmentsWidth: Dp = 300.dp,
    val segmentsHeight: Dp = 16.dp,
    val pointerHeight: Dp = 12.dp,
    val pointerWidth: Dp = 12.dp,
    val cornerRadius: Dp = 8.dp,
    val displayScale: Boolean = false,
    val scaleLabels: List<String> = emptyList(),
    val scaleFontSize: TextUnit = 12.sp,
    val scaleFontFamily: FontFamily? = null,
    val scaleFontWeight: FontWeight? = null,
    val scaleThickness: Dp = 1.dp,
    val segmentProgressBarColors: SegmentProgressBarColors = SegmentProgressBarColors(),
    val shouldAnimateProgress: Boolean = true,
    val animationDurationMillis: Int = 1000,
)
