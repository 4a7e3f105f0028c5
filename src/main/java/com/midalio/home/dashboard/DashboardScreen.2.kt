package com.midalio.home.dashboard

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.test_file_only_light
import talmevik.composeapp.generated.resources.test_hammer_only_light
import org.jetbrains.compose.resources.painterResource

// Draws a hammer that swings back and forth while the whole group slides sideways.
@Composable
fun AnimatedHammerSwingLoop() {
    val transitionArrow = rememberInfiniteTransition("ArrowTransition")
    // Slides 0 to 5dp over 500ms, then back, repeating without end.
    val offSetX by transitionArrow.animateFloat(
        initialValue = 0f,
        targetValue = 5f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "OffsetXFloat"
    )
    val infiniteTransition = rememberInfiniteTransition("HammerSwing")
    // 0° to 30° and back, swung around the bottom-right pivot set below. It uses the same 500ms
    // linear reverse spec as the slide, so both finish a cycle every 1000ms.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 30f,
        animationSpec = infiniteRepeatable(
            animation = tween(500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = "RotationZ"
    )

    // Offset only moves drawing, not layout, so the 23x27dp box keeps its slot and can drift up to
    // 5dp beyond it. The 15dp hammer box at BottomEnd covers x 8–23, y 12–27, overlapping the
    // 18x23dp file image.
    Box(modifier = Modifier.offset(x = offSetX.dp).width(23.dp).height(27.dp)) {
        // Static image, anchored at the top-left of the container
        SImageView(
            painter = painterResource(Res.drawable.test_file_only_light),
            modifier = Modifier.width(18.dp)
                .height(23.dp)
                .align(Alignment.TopStart),
            contentDescription = "Swinging Hammer"
        )

        // The swinging part, anchored at the bottom end and rotated around its
        // bottom-right corner.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(15.dp)
                .align(Alignment.BottomEnd)
                .graphicsLayer(
                    rotationZ = angle,
                    transformOrigin = TransformOrigin(1f, 1f) // pivot point of rotation
                )
        ) {
            // graphicsLayer rotation changes drawing only, so this image's layout slot stays the
            // same at every angle.
            SImageView(
                painter = painterResource(Res.drawable.test_hammer_only_light),
                contentDescription = "Swinging Hammer"
            )
        }
    }
}
