// Stand-in for ComposeNativeWebView (io.github.kdroidfilter:composenativewebview). A web view is a renderer,
// which is not rebuilt here: this one shows the page's address and a button that opens it in the desktop's
// browser. The settings are kept but nothing reads them.
package io.github.kdroidfilter.webview.web

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.github.kdroidfilter.webview.util.KLogSeverity
import java.awt.Desktop
import java.net.URI

class DesktopWebSettings {
    var dataDirectory: String? = null
}

class WebSettings {
    var isJavaScriptEnabled = true
    @set:JvmName("javaScriptEnabled")
    var javaScriptEnabled by this::isJavaScriptEnabled
    var customUserAgentString: String? = null
    var allowFileAccessFromFileURLs = false
    var allowUniversalAccessFromFileURLs = false
    var logSeverity = KLogSeverity.Info
    var zoomLevel = 1.0
    var backgroundColor = Color.White
    val desktopWebSettings = DesktopWebSettings()
}

class WebViewState(val url: String) {
    val webSettings = WebSettings()
    /**
     * isLoading is fixed at false in this stub, while the library's WebViewState reports true
     * while a page is being fetched.
     */
    val isLoading = false
}

@Composable
fun rememberWebViewState(url: String): WebViewState = remember(url) { WebViewState(url) }

@Composable
fun WebView(state: WebViewState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(state.url)
        Button(onClick = { openInBrowser(state.url) }) { Text("Open in browser") }
    }
}

fun openInBrowser(url: String) {
    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(URI(url))
    } else {
        println("No desktop browser to open $url")
    }
}
