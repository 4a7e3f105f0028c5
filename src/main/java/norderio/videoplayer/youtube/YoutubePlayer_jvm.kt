/*
 * Plays a YouTube video on desktop by loading a hosted page into a WebView, with the video id
 * passed as a query parameter. The WebView settings are applied before the WebView is shown.
 * Player commands are accepted but do nothing here.
 */
package norderio.videoplayer.youtube

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.midalio.userDataPath
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.WebViewState
import io.github.kdroidfilter.webview.util.KLogSeverity
import io.github.kdroidfilter.webview.web.WebView
import io.github.kdroidfilter.webview.web.rememberWebViewState
import java.io.File

// Player commands are not forwarded on desktop.
fun executeCommand(
    navigator: WebViewNavigator,
    execCommand: PlayerCommand,
    webViewState: WebViewState
) {

}

@Composable
fun DesktopYoutubeComposable(
    modifier: Modifier,
    videoId: String
) {
    // The id is appended without URL encoding.
    val customHtml = "https://student.videoportal.example/hjjggog/vvv/p11.html?videoId=${videoId}"

    val state = rememberWebViewState(customHtml)

    state.webSettings.apply {
        javaScriptEnabled = true
        // Requests present themselves as mobile Chrome on Android.
        customUserAgentString =
            "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/137.0.0.0 Mobile Safari/537.36"
    }

    // These let file URL pages read other files and any origin.
    state.webSettings.allowFileAccessFromFileURLs = true
    state.webSettings.allowUniversalAccessFromFileURLs = true

    // Only error-level web view messages are logged.
    state.webSettings.logSeverity = KLogSeverity.Error
    // Browser data is kept in a webview2_data folder under userDataPath.
    state.webSettings.desktopWebSettings.dataDirectory = "${userDataPath}${File.separator}webview2_data"

    WebView(
        state = state,
        modifier = modifier.fillMaxSize()
    )

}
