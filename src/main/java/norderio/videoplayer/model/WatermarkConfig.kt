package norderio.videoplayer.model

import androidx.compose.runtime.Composable

/**
 * A watermark that MovingWatermark glides to a new random place over moveDurationMillis, then
 * holds there for delayDurationMillis.
 */
class WatermarkConfig(
    val content: @Composable () -> Unit,
    val moveDurationMillis: Int,
    val delayDurationMillis: Int,
)
