package com.selvario.common.desktop.webview

import com.sun.jna.Pointer

object MacWebViewHelper {

    fun getCurrentURL(webViewId: Long): String? {
        // Returns null when there is no pointer; otherwise the text is read before the finally
        // frees the native memory.
        val stringPointer = MacWebViewNative.INSTANCE.webViewGetCurrentURL(webViewId) ?: return null
        return try {
            // If we get the pointer, we must make sure to free the memory afterward.
            stringPointer.getString(0)
        } finally {
            // Frees the native C string.
            MacWebViewNative.INSTANCE.freeString(stringPointer)
        }
    }

    fun getTitle(webViewId: Long): String? {
        // This follows the same rule as getCurrentURL: read first, then free.
        val stringPointer = MacWebViewNative.INSTANCE.webViewGetTitle(webViewId) ?: return null
        return try {
            stringPointer.getString(0)
        } finally {
            MacWebViewNative.INSTANCE.freeString(stringPointer)
        }
    }
}
