package com.midalio.home.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Handles the drag gesture, snapping the panel height to the drag target.
 * Past the maximum height, only a damped part of the drag delta is applied.
 */
private suspend fun snapPanelHeightTowards(
    target: Float,
    maxPanelHeightPx: Float,
    panelHeightPx: Animatable<Float, AnimationVector1D>,
    minPanelHeightPx: Float,
    delta: Float
) {
    // At or below max, the finger position is followed directly, but never below min.
    if (target <= maxPanelHeightPx) {
        panelHeightPx.snapTo(target.coerceAtLeast(minPanelHeightPx))
    } else {
        // Past max, only 30% of the drag is applied, so a 100px drag grows the panel by 30px.
        val over = delta * 0.3f
        panelHeightPx.snapTo(panelHeightPx.value + over)
    }
}
