package com.midalio

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import org.junit.jupiter.api.Assumptions.assumeTrue
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ShortcutKeyHandlerTest {

    // ShortcutKeyHandler.kt is built once com.selvario.common.utils.openFileExplorer exists, so the
    // handler is looked up by name. The Meta+Shift branch calls exitProcess and is not tested.
    @Suppress("UNCHECKED_CAST")
    private val handler = runCatching {
        Class.forName("com.midalio.ShortcutKeyHandlerKt").getMethod("getShortcutKeyHandler")
            .invoke(null) as (KeyEvent) -> Boolean
    }.getOrNull()

    /** Ctrl+L, on key down only, opens the app's folder and is reported as handled; nothing else is. */
    @OptIn(InternalComposeUiApi::class)
    @Test
    fun ctrlLIsTheOnlyHandledShortcut() {
        assumeTrue(handler != null, "ShortcutKeyHandler.kt is not in the build yet")
        val handle = handler!!
        assertTrue(handle(KeyEvent(Key.L, KeyEventType.KeyDown, isCtrlPressed = true)))
        assertFalse(handle(KeyEvent(Key.L, KeyEventType.KeyUp, isCtrlPressed = true)))
        assertFalse(handle(KeyEvent(Key.L, KeyEventType.KeyDown)))
        assertFalse(handle(KeyEvent(Key.K, KeyEventType.KeyDown, isCtrlPressed = true)))
    }
}
