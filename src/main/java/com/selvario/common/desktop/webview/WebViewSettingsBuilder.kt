/*
 * Mutable builder whose properties start at the same defaults as WebViewSettings; build copies
 * their current values into a new settings instance.
 */
package com.selvario.common.desktop.webview

class WebViewSettingsBuilder {
    var javaScriptEnabled: Boolean = true
    var allowsFileAccess: Boolean = true
    var userAgent: String? = null

    fun build() = WebViewSettings(
        javaScriptEnabled = javaScriptEnabled,
        allowsFileAccess = allowsFileAccess,
        userAgent = userAgent
    )
}
