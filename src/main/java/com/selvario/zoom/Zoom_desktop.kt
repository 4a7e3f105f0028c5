/*
 * Opens a desktop window that joins a web meeting inside an embedded Chromium browser. The
 * caller's values are first copied into shared ZoomWebDataClass fields, which then build the query
 * string of the page URL. A coroutine starts the KCEF engine, feeding download progress and an
 * initialized flag back into Compose state. Until that flag is set, only a progress text is shown;
 * after it, a window hosts the WebView. A request interceptor blocks one redirect address by
 * stepping back instead of loading it.
 */
package com.selvario.zoom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Window
import com.multiplatform.webview.request.RequestInterceptor
import com.multiplatform.webview.request.WebRequest
import com.multiplatform.webview.request.WebRequestInterceptResult
import com.multiplatform.webview.web.WebView
import com.multiplatform.webview.web.WebViewNavigator
import com.multiplatform.webview.web.rememberWebViewNavigator
import com.multiplatform.webview.web.rememberWebViewState
import com.selvario.home.ui.zoom.data.ZoomWebDataClass
import dev.datlag.kcef.KCEF
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun startZoom(
    jwt: String,
    meetingNumber: String,
    password: String,
    userId: String,
    email: String,
    name: String,
    onSuccess: (String) -> Unit,
    onFailure: (String) -> Unit,
    onLoadingChanged: (Boolean) -> Unit
) {
    ZoomWebDataClass.userName = name
    ZoomWebDataClass.SDK_JWTTOKEN = jwt
    // sdkKey receives the jwt, and the URL below reads sdkKey as its signature parameter.
    ZoomWebDataClass.sdkKey = jwt
    ZoomWebDataClass.meetingNumber = meetingNumber
    ZoomWebDataClass.passWord = password
    ZoomWebDataClass.userEmail = email

    // URLEncoder encodes spaces as '+', so each replace turns them into %20; for example "Ann Lee"
    // becomes "Ann+Lee" and then "Ann%20Lee". A literal '+' in the input is already encoded as
    // %2B, so the replace only affects spaces. The meeting number is inserted without encoding.
    val state = rememberWebViewState("https://meeting.example?signature=${ZoomWebDataClass.sdkKey}" +
            "&sdkKey=YOUR_ZOOM_SDK_KEY" +
            "&meetingNumber=${ZoomWebDataClass.meetingNumber}" +
            "&passWord=${URLEncoder.encode(ZoomWebDataClass.passWord, "UTF-8").replace("+", "%20")}" +
            "&userName=${URLEncoder.encode(ZoomWebDataClass.userName, "UTF-8").replace("+", "%20")}" +
            "&userEmail=${URLEncoder.encode(ZoomWebDataClass.userEmail, "UTF-8").replace("+", "%20")}" +
            "&leaveUrl=https://exit.example/back")

    // Common settings sit beside Android- and iOS-specific blocks; which of them take effect
    // depends on the platform that runs the WebView.
    state.webSettings.apply {
        isJavaScriptEnabled = true
        customUserAgentString =
            "Mozilla/5.0 (Windows NT 10.0; WOW64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.5756.197 Safari/537.36"
        androidWebSettings.apply {
            isAlgorithmicDarkeningAllowed = true
            safeBrowsingEnabled = false
            domStorageEnabled = true
        }
        supportZoom = false
        this.androidWebSettings.apply {
            this.hideDefaultVideoPoster = true
        }
        iOSWebSettings.backgroundColor = Color.Black
        backgroundColor = Color.Black
    }
    // Only onCloseRequest changes this flag, and nothing in this function sets it back to true, so
    // a closed window is not composed again.
    var isWindowOpen by remember { mutableStateOf(true) }


    var restartRequired by remember { mutableStateOf(false) }
    var downloading by remember { mutableStateOf(0F) }
    var initialized by remember { mutableStateOf(false) }

    // The Unit key makes the effect start once when the composable enters composition, not on
    // every recomposition. Engine setup runs on the IO dispatcher, since it may download the
    // bundle into the kcef-bundle directory.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            KCEF.init(builder = {
                installDir(File("kcef-bundle"))
                progress {
                    onDownloading {
                        // Negative progress values are clamped to zero, so the text below never
                        // shows a value under zero.
                        downloading = maxOf(it, 0F)
                    }
                    onInitialized {
                        initialized = true
                    }
                }
                settings {
                    cachePath = File("cache").absolutePath
                    windowlessRenderingEnabled = true
                    commandLineArgsDisabled = false
                    userAgent = "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/135.0.0.0 Mobile Safari/537.36"
                }
                appHandler(KCEF.AppHandler(args = arrayOf("enable-media-stream")))
            }, onError = {
                it?.printStackTrace()
                onFailure(it?.message ?: "Browser engine initialization failed")
            }, onRestartRequired = {
                restartRequired = true
            })
        }
    }

    val navigator = rememberWebViewNavigator(
        requestInterceptor = object : RequestInterceptor {
            override fun onInterceptUrlRequest(
                request: WebRequest,
                navigator: WebViewNavigator
            ): WebRequestInterceptResult {
                // This is a substring match, so any URL that contains this address, including
                // extra path or query parts, is rejected and the WebView moves back one page.
                return if (request.url.contains("https://redirect.example")) {
                    navigator.navigateBack()
                    WebRequestInterceptResult.Reject
                } else {
                    WebRequestInterceptResult.Allow
                }
            }
        }
    )

    // The restart check comes first, so it overrides both the progress text and the window.
    if (restartRequired) {
        Text(text = "Restart required.")
    } else {
        if (initialized) {
            if (isWindowOpen) {

                Window(
                    onCloseRequest = {
                        isWindowOpen = false
                    },
                    title = "Zoom Live Class",
                    content = {
                        WebView(state, modifier = Modifier.fillMaxSize(), navigator = navigator)
                    })
            }
        } else {
            // The raw float is shown as is, so a progress value of 42.5 prints as "Downloading
            // 42.5%".
            Text(text = "Downloading $downloading%")
        }
    }


    DisposableEffect(Unit) {
        onDispose {
        }
    }
}
