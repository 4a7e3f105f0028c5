package com.selvario.common.utils

import io.github.vinceglb.filekit.FileKit
import io.github.vinceglb.filekit.dialogs.openFileWithDefaultApplication
import io.github.vinceglb.filekit.filesDir

/**
 * Opens the folder the app keeps its files in (FileKit's files folder for the app id Main.kt gives) in the
 * system's file manager; a machine with none gets a line in the log.
 */
fun openFileExplorer() {
    runCatching { FileKit.openFileWithDefaultApplication(FileKit.filesDir) }
        .onFailure { println("No file manager to open ${FileKit.filesDir}: ${it.message}") }
}
