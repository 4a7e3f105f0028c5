// Stand-in for the app's macOS web-view library (a WKWebView bridge loaded through JNA), which is not shipped.
// A web view is a renderer and is not rebuilt: each view here only keeps its frame and the address it was told
// to load, and hands that address back as a native string; nothing is drawn. Window heights are read from AWT.
package com.selvario.common.desktop.webview

import androidx.compose.ui.awt.ComposeWindow
import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Pointer
import java.awt.Window

interface MacWebViewNative : Library {
    fun webViewCreate(javaScriptEnabled: Boolean, allowsFileAccess: Boolean): Long
    fun webViewAttachToWindow(webViewId: Long, window: Pointer): Boolean
    fun webViewLoadURL(webViewId: Long, url: String)
    fun webViewSetFrame(webViewId: Long, x: Double, y: Double, width: Double, height: Double)
    fun webViewGetCurrentURL(webViewId: Long): Pointer?
    fun webViewGetTitle(webViewId: Long): Pointer?
    fun webViewDestroy(webViewId: Long)
    fun freeString(string: Pointer)
    fun getWindowContentHeight(window: Pointer): Double

    companion object {
        val INSTANCE: MacWebViewNative = object : MacWebViewNative {
            private val urls = mutableMapOf<Long, String?>()
            private var nextId = 1L

            @Synchronized override fun webViewCreate(javaScriptEnabled: Boolean, allowsFileAccess: Boolean) =
                nextId++.also { urls[it] = null }
            @Synchronized override fun webViewAttachToWindow(webViewId: Long, window: Pointer) = webViewId in urls
            @Synchronized override fun webViewLoadURL(webViewId: Long, url: String) { if (webViewId in urls) urls[webViewId] = url }
            override fun webViewSetFrame(webViewId: Long, x: Double, y: Double, width: Double, height: Double) {}
            @Synchronized override fun webViewGetCurrentURL(webViewId: Long) = urls[webViewId]?.let(::nativeString)
            @Synchronized override fun webViewGetTitle(webViewId: Long) = urls[webViewId]?.let(::nativeString)
            @Synchronized override fun webViewDestroy(webViewId: Long) { urls.remove(webViewId) }
            override fun freeString(string: Pointer) {} // the Memory is freed when it is collected
            override fun getWindowContentHeight(window: Pointer) = Window.getWindows().filterIsInstance<ComposeWindow>()
                .firstOrNull { it.windowHandle == Pointer.nativeValue(window) }?.contentPane?.height?.toDouble() ?: 0.0

            private fun nativeString(text: String) = Memory(text.toByteArray().size + 1L).apply { setString(0, text) }
        }
    }
}
