/*
 * Animates a panel width to rest after a drag, choosing the target from the current width and
 * release velocity. Overdrag is checked first, then flings beyond 800 either way; otherwise the
 * width settles within bounds.
 */
package com.midalio.home.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

suspend fun settlePanelWidth(panelWidthPx: Animatable<Float, AnimationVector1D>, maxPanelWidthPx: Float, velocityPixels: Float, minPanelWidthPx: Float) {
    if (panelWidthPx.value > maxPanelWidthPx) {
        // Bounce back from an overdrag
        panelWidthPx.animateTo(
            maxPanelWidthPx,
            spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = 1500f)
        )
    } else if (velocityPixels > 800f) {
        // A fast positive fling goes to the maximum, keeping the release velocity in the spring.
        panelWidthPx.animateTo(
            targetValue = maxPanelWidthPx,
            initialVelocity = velocityPixels,
            animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = 400f)
        )
    } else if (velocityPixels < -800f) {
        // A fast negative fling collapses to the minimum.
        panelWidthPx.animateTo(
            targetValue = minPanelWidthPx,
            initialVelocity = velocityPixels,
            animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = 400f)
        )
    } else {
        // With bounds 100..400, a width of 50 settles at 100; an in-range width stays put.
        val target = panelWidthPx.value.coerceIn(minPanelWidthPx, maxPanelWidthPx)
        panelWidthPx.animateTo(
            target,
            spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = 1500f)
        )
    }
}
