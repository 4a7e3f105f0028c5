package com.selvario.common.desktop

// Names of running programs that can record or share the screen.
private val screenCapturePrograms = listOf(
    "obs", "QuickTime Player", "screencapture", "Loom", "Kap", "CleanShot X", "ScreenFlow", "Camtasia"
)

/**
 * Looks through the running processes for a screen-capture program and returns its name with
 * true, or null when none is running.
 */
fun isScreenCaptureActive(): Pair<String, Boolean>? {
    val running = ProcessHandle.allProcesses().toList()
        .mapNotNull { it.info().command().orElse(null)?.substringAfterLast('/') }
    return screenCapturePrograms.firstOrNull { it in running }?.let { it to true }
}
