/*
 * Immutable web view configuration; JavaScript and file access default to enabled, and the user
 * agent is left unset.
 */
package com.selvario.common.desktop.webview

data class WebViewSettings(
    val javaScriptEnabled: Boolean = true,
    val allowsFileAccess: Boolean = true,
    val userAgent: String? = null
)
