/*
 * Handles keys for the whole window and returns true only when it used the event, so keys it does
 * not handle pass on to other handlers.
 */
package com.midalio

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.selvario.common.utils.openFileExplorer
import kotlin.system.exitProcess

internal val shortcutKeyHandler: (KeyEvent) -> Boolean = { event ->
    var keyEventHandled = false

    when {
        // This case is checked first, so a key-down with Meta and Shift held ends the process with
        // status 1, even if Ctrl+L is also pressed.
        event.type == KeyEventType.KeyDown && event.isMetaPressed && event.isShiftPressed -> {
            exitProcess(1)
        }
        event.type == KeyEventType.KeyDown &&
            event.isCtrlPressed &&
            event.key == Key.L -> {
            // Ctrl+L opens the file explorer and marks the event as used.
            keyEventHandled = true
            openFileExplorer()
        }
    }

    keyEventHandled
}
