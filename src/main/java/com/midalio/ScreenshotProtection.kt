/*
 * Applies screenshot protection to a window and ignores any exception, so a failure does not stop
 * the caller.
 */
package com.midalio

import androidx.compose.ui.awt.ComposeWindow
import com.selvario.common.desktop.ScreenshotManager

internal fun applyScreenshotProtection(window: ComposeWindow) {
    try {
        ScreenshotManager.applyProtection(window)
    } catch (_: Exception) {
    }
}
