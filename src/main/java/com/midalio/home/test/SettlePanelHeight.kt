/*
 * Animates a dragged panel's height to rest after release: overshoot past the maximum bounces
 * back, fast flings go fully open or closed, and slow releases stay within range.
 */
package com.midalio.home.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/**
 * Settles the panel height after a drag ends, springing to fixed heights based on velocity.
 */
suspend fun settlePanelHeight(
    panelHeightPx: Animatable<Float, AnimationVector1D>,
    maxPanelHeightPx: Float,
    velocityPixels: Float,
    minPanelHeightPx: Float
) {
    // Checked before velocity, so even a fast downward fling from above the maximum settles at the
    // maximum.
    if (panelHeightPx.value > maxPanelHeightPx) {
        panelHeightPx.animateTo(
            targetValue = maxPanelHeightPx,
            animationSpec = spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium)
        )
    } else {
        // With threshold 800, a velocity of 1200 opens fully, -1200 closes fully, and 500 falls to
        // the clamp branch.
        val velocityThreshold = 800f
        when {
            // Passing the release velocity lets the spring continue the finger's motion.
            velocityPixels > velocityThreshold ->
                panelHeightPx.animateTo(
                    targetValue = maxPanelHeightPx,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow),
                    initialVelocity = velocityPixels
                )
            velocityPixels < -velocityThreshold ->
                panelHeightPx.animateTo(
                    targetValue = minPanelHeightPx,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow),
                    initialVelocity = velocityPixels
                )
            else -> {
                val current = panelHeightPx.value
                // With min 100 and height 40, this springs to 100; inside the range the height
                // stays unchanged.
                val clamped = current.coerceIn(minPanelHeightPx, maxPanelHeightPx)
                panelHeightPx.animateTo(
                    targetValue = clamped,
                    animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMedium)
                )
            }
        }
    }
}
