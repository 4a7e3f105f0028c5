/*
 * Shows the meeting page whose URL comes from the view model in a full-screen web view and closes
 * the screen when the page leaves the meeting. On desktop the page is shown through
 * ZoomLiveWebView, which reports exits through onShouldGoBack. On other platforms the library
 * WebView uses a navigator whose request interceptor decides which URLs may load. Both exit paths
 * set shouldShow to false and then call goSystemBack on the main dispatcher.
 */
package com.midalio.home.zoom

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import norderio.videoplayer.util.isDesktop
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import com.selvario.home.ui.zoom.ZoomLiveWebView
import com.selvario.home.ui.zoom.viewmodel.ZoomLiveViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ZoomLiveScreen(
    viewModel: ZoomLiveViewModel = koinViewModel(),
    goSystemBack: () -> Unit = {}
) {
    val state = rememberWebViewState(viewModel.zoom.url)
    // Remembered across recompositions so the exit paths can hide the non-desktop WebView before
    // the screen closes.
    val shouldShow = remember { mutableStateOf(true) }
    val coroutineScope = rememberCoroutineScope()

    // This block runs on every recomposition and reassigns the same settings to the remembered
    // state.
    state.webSettings.apply {
        isJavaScriptEnabled = true
        allowFileAccessFromFileURLs = false
        supportZoom = false

        androidWebSettings.apply {
            allowFileAccess = false
            safeBrowsingEnabled = false
            domStorageEnabled = true
            allowProtectedMedia = true
            allowMidiSysexMessages = true
        }
        iOSWebSettings.apply {
        }
        allowFileAccessFromFileURLs = false
        allowUniversalAccessFromFileURLs = false
    }


    if (isDesktop()) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            ZoomLiveWebView(
                url = viewModel.zoom.url,
                onShouldGoBack = {
                    coroutineScope.launch(Dispatchers.Main) {
                        shouldShow.value = false
                        goSystemBack()
                    }
                }
            )
        }

    } else {
        // Navigating away from the student meeting page closes the screen.
        val navigator = rememberWebViewNavigator(requestInterceptor = object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator
            ): WebRequestInterceptResult {
                // This is a case-sensitive substring test on the whole URL, so ".../student/join"
                // or "?role=student" both load, while ".../leave" is rejected.
                return if (request.url.contains("student")) {
                    WebRequestInterceptResult.Allow
                } else {
                    // The interceptor must return right away, so closing is launched and Reject is
                    // returned at once. Each further rejected request launches another
                    // goSystemBack.
                    coroutineScope.launch(Dispatchers.Main) {
                        shouldShow.value = false
                        goSystemBack()
                    }
                    WebRequestInterceptResult.Reject
                }

            }
        })

        // Once the flag turns false, the WebView leaves the composition.
        if (shouldShow.value) {
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                WebView(
                    state = state,
                    modifier = Modifier.fillMaxSize(),
                    captureBackPresses = false,
                    navigator = navigator,
                )
            }

        }
    }
}
