/*
 * Checks whether the screen is being captured once a second on macOS and publishes the result to
 * two shared states.
 */
package com.midalio

import androidx.compose.runtime.MutableState
import com.selvario.common.desktop.isScreenCaptureActive
import com.selvario.constant.isScreenCaptureDetectedObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun watchScreenCapture(isScreenCaptureDetected: MutableState<Pair<String, Boolean>?>) {
    // Cancellation, or any other exception that escapes the loop, ends the watch silently.
    try {
        // Other systems return at once without changing either state.
        if (getOSName() == OSName.Mac) {
            while (true) {
                isScreenCaptureDetected.value =
                    withContext(Dispatchers.IO) {
                        // A failed check keeps the previous value instead of clearing it.
                        runCatching { isScreenCaptureActive() }.getOrElse { isScreenCaptureDetected.value }
                    }
                // The shared flag mirrors the pair's Boolean, and a null pair counts as false.
                isScreenCaptureDetectedObject.value =
                    isScreenCaptureDetected.value?.second ?: false
                delay(1000)
            }
        }
    } catch (_: Exception) {
    }
}
