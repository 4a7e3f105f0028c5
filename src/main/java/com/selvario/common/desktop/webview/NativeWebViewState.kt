package com.selvario.common.desktop.webview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.sun.jna.Pointer

/**
 * One native macOS web view: created, attached to a window, placed over its Compose box and polled
 * for the page it shows.
 */
class NativeWebViewState(
    private val initialUrl: String?,
    private val javaScriptEnabled: Boolean,
    private val allowsFileAccess: Boolean,
) {
    private var webViewId = 0L
    private var navigationInterceptor: ((String) -> Boolean)? = null

    var isAttached by mutableStateOf(false)
        private set
    var currentUrl by mutableStateOf<String?>(null)
        private set
    var navigatingUrl by mutableStateOf<String?>(null)
        private set

    // The interceptor sees each address before it loads; false keeps the view where it is.
    fun setNavigationInterceptor(interceptor: (String) -> Boolean) {
        navigationInterceptor = interceptor
    }

    fun create(): Boolean {
        if (webViewId == 0L) webViewId = MacWebViewNative.INSTANCE.webViewCreate(javaScriptEnabled, allowsFileAccess)
        return webViewId != 0L
    }

    fun attachToWindow(window: Pointer): Boolean {
        isAttached = webViewId != 0L && MacWebViewNative.INSTANCE.webViewAttachToWindow(webViewId, window)
        if (isAttached) initialUrl?.let(::loadUrl)
        return isAttached
    }

    private fun loadUrl(url: String) {
        if (navigationInterceptor?.invoke(url) == false) return
        navigatingUrl = url
        MacWebViewNative.INSTANCE.webViewLoadURL(webViewId, url)
    }

    fun refreshState() {
        if (isAttached) currentUrl = MacWebViewHelper.getCurrentURL(webViewId)
    }

    // Compose measures from the window's top, AppKit from its bottom: y is flipped against the content height.
    fun updateFrame(x: Float, y: Float, width: Float, height: Float, windowHeight: Float) {
        if (!isAttached) return
        MacWebViewNative.INSTANCE.webViewSetFrame(webViewId, x.toDouble(), (windowHeight - y - height).toDouble(), width.toDouble(), height.toDouble())
    }

    fun destroy() {
        if (webViewId != 0L) MacWebViewNative.INSTANCE.webViewDestroy(webViewId)
        webViewId = 0L
        isAttached = false
    }
}
