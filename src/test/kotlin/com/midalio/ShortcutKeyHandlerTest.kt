package com.midalio

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import io.github.vinceglb.filekit.FileKit
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ShortcutKeyHandlerTest {

    // The Meta+Shift branch calls exitProcess and is not tested.

    /** Ctrl+L, on key down only, opens the app's folder and is reported as handled; nothing else is. */
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun ctrlLIsTheOnlyHandledShortcut() {
        FileKit.init("talmevik-test")
        val handle = shortcutKeyHandler
        assertTrue(handle(KeyEvent(Key.L, KeyEventType.KeyDown, isCtrlPressed = true)))
        assertFalse(handle(KeyEvent(Key.L, KeyEventType.KeyUp, isCtrlPressed = true)))
        assertFalse(handle(KeyEvent(Key.L, KeyEventType.KeyDown)))
        assertFalse(handle(KeyEvent(Key.K, KeyEventType.KeyDown, isCtrlPressed = true)))
    }
}
