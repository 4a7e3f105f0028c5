package com.midalio.home.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapPanelWidth(
    target: Float,
    maxPanelWidthPx: Float,
    panelWidthPx: Animatable<Float, AnimationVector1D>,
    minPanelWidthPx: Float,
    deltaPixels: Float
) {
    // Up to max the width follows target, floored at minimum; beyond, a 10px drag adds 3px.
    if (target <= maxPanelWidthPx) {
        panelWidthPx.snapTo(target.coerceAtLeast(minPanelWidthPx))
    } else {
        // Past the maximum the drag only moves the panel with resistance
        panelWidthPx.snapTo(panelWidthPx.value + (deltaPixels * 0.3f))
    }
}
