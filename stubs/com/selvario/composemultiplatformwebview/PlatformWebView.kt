// Stand-in for the platform web view module com.selvario.composemultiplatformwebview, which is not in the
// tree. A web view is a renderer, which is not rebuilt here: it shows the address and opens it in the
// desktop's browser, through the ComposeNativeWebView stand-in. No page loads, so onPageFinished never fires.
package com.selvario.composemultiplatformwebview

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.WebViewState

class PlatformWebViewState(val url: String?)

@Composable
fun rememberPlatformWebViewState(url: String?): PlatformWebViewState = remember(url) { PlatformWebViewState(url) }

@Composable
fun PlatformWebView(state: PlatformWebViewState, modifier: Modifier = Modifier, onPageFinished: (String) -> Unit = {}) {
    val url = state.url
    if (url == null) {
        Box(modifier, contentAlignment = Alignment.Center) { Text("No address to open") }
    } else {
        WebView(remember(url) { WebViewState(url) }, modifier)
    }
}
