package com.selvario.common.desktop.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity

import com.sun.jna.Pointer

import java.awt.KeyboardFocusManager
import java.awt.Window

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates and remembers a [NativeWebViewState].
 *
 * The state is recreated when [javaScriptEnabled] or [allowsFileAccess] change.
 * If [onNavigating] is provided, it is installed as the navigation interceptor.
 */
@Composable
fun rememberNativeWebViewState(
    url: String? = null,
    javaScriptEnabled: Boolean = true,
    allowsFileAccess: Boolean = true,
    onNavigating: ((String) -> Boolean)? = null,
): NativeWebViewState {
    // Only the two flags are keys, so a later change to url does not recreate the state; url is
    // read only when the state is first built.
    val state =
        remember(javaScriptEnabled, allowsFileAccess) {
            NativeWebViewState(
                initialUrl = url,
                javaScriptEnabled = javaScriptEnabled,
                allowsFileAccess = allowsFileAccess,
            )
        }

    // Apply navigation interceptor if provided
    LaunchedEffect(onNavigating) {
        // A null callback installs nothing, so an interceptor set earlier stays in place.
        onNavigating?.let { state.setNavigationInterceptor(it) }
    }

    return state
}

/**
 * A Compose WebView component for macOS desktop backed by a native view
 * attached to the hosting window.
 *
 * Example usage:
 * ```
 * // With state
 * val state = rememberNativeWebViewState("https://example.com")
 * Text("Current URL: ${state.currentUrl}")
 * NativeWebView(state = state, modifier = Modifier.fillMaxSize())
 *
 * // With URL change callback
 * NativeWebView(
 *     state = state,
 *     onUrlChanged = { url -> println("Navigated to: $url") }
 * )
 *
 * // Simple usage
 * NativeWebView(
 *     url = "https://example.com",
 *     modifier = Modifier.fillMaxSize()
 * )
 * ```
 *
 * @param state The state holder for this WebView
 * @param modifier Modifier to be applied to the WebView container
 * @param background Background color of the WebView container
 * @param onUrlChanged Callback invoked when the page navigates to a new URL
 * @param onCreated Callback invoked when the WebView is created and ready
 * @param onDisposed Callback invoked when the WebView is disposed
 */
@Composable
fun NativeWebView(
    state: NativeWebViewState,
    modifier: Modifier = Modifier,
    background: Color = Color.White,
    onUrlChanged: ((String) -> Unit)? = null,
    onCreated: (() -> Unit)? = null,
    onDisposed: (() -> Unit)? = null,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    var composeWindow by remember { mutableStateOf<ComposeWindow?>(null) }
    var isInitialized by remember(state) { mutableStateOf(false) }
    // Used until the native height is read. A frame update that runs before then passes this
    // default.
    var cachedWindowHeight by remember { mutableStateOf(800f) }
    var pendingFrameJob by remember { mutableStateOf<Job?>(null) }
    var pendingBounds by remember { mutableStateOf<Rect?>(null) }

    // Track the last reported URL to avoid duplicate callbacks
    var lastReportedUrl by remember { mutableStateOf<String?>(null) }

    // Find the ComposeWindow in the window hierarchy
    LaunchedEffect(Unit) {
        // Runs once per composition entry. If no ComposeWindow exists yet, composeWindow stays
        // null and the native view is never created.
        composeWindow = findComposeWindow()
    }

    // Initialize when window is found
    LaunchedEffect(composeWindow, state) {
        val window = composeWindow ?: return@LaunchedEffect
        // The isInitialized guard stops a second create if composeWindow changes. create() must
        // succeed before attaching. If attach fails, isInitialized stays false, so a later window
        // or state change retries.
        if (!isInitialized && state.create()) {
            val windowHandle = Pointer(window.windowHandle)
            if (state.attachToWindow(windowHandle)) {
                isInitialized = true
                // Cache initial window height
                withContext(Dispatchers.IO) {
                    cachedWindowHeight =
                        MacWebViewNative.INSTANCE
                            .getWindowContentHeight(windowHandle)
                            .toFloat()
                }
                // Called only after both create and attach succeed.
                onCreated?.invoke()
            }
        }
    }

    // Track URL changes and report via callback
    LaunchedEffect(state.currentUrl, state.navigatingUrl) {
        // currentUrl wins over navigatingUrl. The lastReportedUrl check reports each distinct URL
        // once, even when both keys change together.
        val url = state.currentUrl ?: state.navigatingUrl
        if (url != null && url != lastReportedUrl) {
            lastReportedUrl = url
            onUrlChanged?.invoke(url)
        }
    }

    // Cleanup on dispose
    DisposableEffect(state) {
        onDispose {
            // Cancelling first drops a frame update still waiting in its delay, so it does not run
            // after destroy.
            pendingFrameJob?.cancel()
            state.destroy()
            onDisposed?.invoke()
        }
    }

    // Poll for state updates
    LaunchedEffect(state, isInitialized) {
        // The effect restarts when isInitialized flips, so polling begins only after a successful
        // attach. It ends when the composable leaves composition.
        if (!isInitialized) return@LaunchedEffect

        while (true) {
            // A 200 ms delay gives about 5 refreshes per second, so cachedWindowHeight can be up
            // to one interval stale.
            delay(200)
            withContext(Dispatchers.IO) {
                state.refreshState()
            }

            // Update cached window height (on IO to avoid blocking UI)
            composeWindow?.let { window ->
                withContext(Dispatchers.IO) {
                    cachedWindowHeight =
                        MacWebViewNative.INSTANCE
                            .getWindowContentHeight(Pointer(window.windowHandle))
                            .toFloat()
                }
            }
        }
    }

    // Track position and update native view
    Box(
        modifier =
            modifier.background(background).onGloballyPositioned { coordinates ->
                if (!state.isAttached) return@onGloballyPositioned

                val bounds = coordinates.boundsInWindow()
                // Only the latest bounds are kept, and the debounced job reads whatever is newest
                // when it fires.
                pendingBounds = bounds

                // Debounce frame updates to avoid overwhelming the native layer
                pendingFrameJob?.cancel()
                // Each layout pass cancels the previous job, so a burst of moves sends only the
                // last one.
                pendingFrameJob =
                    scope.launch {
                        // 32 ms caps updates at about 31 per second.
                        delay(32) // ~30fps max for frame updates

                        val currentBounds = pendingBounds ?: return@launch
                        val windowHeight = cachedWindowHeight

                        // Convert coordinates from window pixels to DP
                        val xDp = currentBounds.left / density.density
                        val yDp = currentBounds.top / density.density
                        val widthDp = (currentBounds.right - currentBounds.left) / density.density
                        val heightDp = (currentBounds.bottom - currentBounds.top) / density.density

                        // Update frame on IO to avoid blocking UI thread
                        withContext(Dispatchers.IO) {
                            state.updateFrame(xDp, yDp, widthDp, heightDp, windowHeight)
                        }
                    }
            },
    )
}

/**
 * Simple URL-only version.
 */
@Composable
fun NativeWebView(
    url: String,
    modifier: Modifier = Modifier,
    javaScriptEnabled: Boolean = true,
    allowsFileAccess: Boolean = true,
    background: Color = Color.White,
) {
    val state =
        rememberNativeWebViewState(
            url = url,
            javaScriptEnabled = javaScriptEnabled,
            allowsFileAccess = allowsFileAccess,
        )
    NativeWebView(
        state = state,
        modifier = modifier,
        background = background,
    )
}

/**
 * Finds the ComposeWindow that should host this WebView.
 */
private fun findComposeWindow(): ComposeWindow? {
    // Try to get the focused window first
    val focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusedWindow
    // Lookup order is the focused window, then the active window, then the first ComposeWindow in
    // Window.getWindows(). The result is null when none exists.
    if (focusedWindow is ComposeWindow) {
        return focusedWindow
    }

    // Try to get the active window
    val activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow
    if (activeWindow is ComposeWindow) {
        return activeWindow
    }

    // Fall back to any ComposeWindow
    return Window.getWindows().filterIsInstance<ComposeWindow>().firstOrNull()
}
