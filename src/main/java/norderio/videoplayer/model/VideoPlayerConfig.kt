package norderio.videoplayer.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Which controls VideoPlayerComposable shows over the video, and how they look.
data class VideoPlayerConfig(
    val isPauseResumeEnabled: Boolean = true,
    val isSeekBarVisible: Boolean = true,
    val isDurationVisible: Boolean = true,
    val seekBarThumbColor: Color = Color.White,
    val seekBarActiveTrackColor: Color = Color.White,
    val seekBarInactiveTrackColor: Color = Color.Gray,
    val durationTextColor: Color = Color.White,
    val seekBarBottomPadding: Dp = 8.dp,
    val isAutoHideControlEnabled: Boolean = true,
    val controlHideIntervalSeconds: Int = 5,
    val isFastForwardBackwardEnabled: Boolean = true,
    val isMuteControlEnabled: Boolean = true,
    val isSpeedControlEnabled: Boolean = true,
    val isFullScreenEnabled: Boolean = true,
    val isScreenLockEnabled: Boolean = true,
    val controlClickAnimationDuration: Int = 150,
    val enableFullEdgeToEdge: Boolean = false,
    val isZoomEnabled: Boolean = false,
    val watermarkConfig: WatermarkConfig? = null,
    val showVideoQualityOptions: Boolean = false,
    val enableBackButton: Boolean = false,
    val backActionCallback: () -> Unit = {},
)
