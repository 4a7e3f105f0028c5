/*
 * Keeps the watermark content moving around the parent. Two Animatables hold its position as
 * fractions of the free space. A loop animates both to new random fractions together and then
 * waits. At placement time, the offset turns the fractions into pixels. The content's measured
 * size is subtracted, so it stays inside the right and bottom edges.
 */
package norderio.videoplayer.ui.video.controls

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import norderio.videoplayer.model.WatermarkConfig
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Draws the watermark over the whole parent and keeps moving it: it glides to a random place over
 * moveDurationMillis, stays there for delayDurationMillis, and moves on.
 */
@Composable
fun MovingWatermark(watermarkConfig: WatermarkConfig) {
    // The loop starts only once, so it reads the durations through this updated state and picks up
    // a new config without restarting.
    val config by rememberUpdatedState(watermarkConfig)
    // Both fractions run from 0 to 1 of the free space and start at 0.1.
    val x = remember { Animatable(0.1f) }
    val y = remember { Animatable(0.1f) }
    var size by remember { mutableStateOf(IntSize.Zero) }
    LaunchedEffect(Unit) {
        while (true) {
            // coroutineScope returns only when both animations finish, so the pause starts after
            // the glide ends.
            coroutineScope {
                launch { x.animateTo(Random.nextFloat(), tween(config.moveDurationMillis)) }
                launch { y.animateTo(Random.nextFloat(), tween(config.moveDurationMillis)) }
            }
            delay(config.delayDurationMillis.toLong())
        }
    }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        Box(
            Modifier
                .onSizeChanged { size = it }
                .offset {
                    // The offset is the free space times the fraction; for example, (1000 - 200) ×
                    // 0.5 = 400 px. Free space is clamped at 0, so content larger than the parent
                    // stays at the edge. The size is zero until the content is first measured.
                    IntOffset(
                        ((constraints.maxWidth - size.width).coerceAtLeast(0) * x.value).toInt(),
                        ((constraints.maxHeight - size.height).coerceAtLeast(0) * y.value).toInt(),
                    )
                }
        ) { config.content() }
    }
}
