package com.midalio.home.dashboard

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.double_arrow
import org.jetbrains.compose.resources.painterResource

/**
 * Draws a white double-arrow icon that slides right and back in an endless loop.
 */
@Composable
fun AnimatedArrowRightLoop() {

    // Remembered, so the loop keeps running across recompositions instead of restarting.
    val infiniteTransition = rememberInfiniteTransition(label = "ArrowTransition")

    // Each leg takes 500 ms with linear easing, so one out-and-back cycle lasts 1 s at a steady 32
    // dp per second. The value is read during composition, so this scope recomposes on every
    // frame.
    val offsetXFloat by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 16f, // Moves 0 -> 16 dp right, then reverses back to 0.
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 500,
                easing = LinearEasing
            ),
            repeatMode = RepeatMode.Reverse
        ), label = "OffsetXFloat"
    )

    Box(
        modifier = Modifier.padding(end = 4.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // offset shifts drawing only, not layout, so the 32 dp icon keeps its slot and can
            // paint up to 16 dp past its right edge.
            Icon(
                painter = painterResource(Res.drawable.double_arrow),
                contentDescription = "Live Arrow",
                modifier = Modifier
                    .offset(x = offsetXFloat.dp)
                    .size(32.dp),
                tint = Color.White
            )
        }
    }
}
