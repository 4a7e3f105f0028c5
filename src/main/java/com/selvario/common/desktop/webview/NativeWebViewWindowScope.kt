package com.selvario.common.desktop.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.FrameWindowScope
import com.sun.jna.Pointer
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import kotlinx.coroutines.delay

/**
 * High-level composable for use within FrameWindowScope.
 *
 * @param state The state holder for the native web view
 * @param modifier Modifier for the container Box
 * @param backgroundColor Background color of the container Box
 * @param onCreated Callback when web view is successfully attached
 * @param onDisposed Callback when web view is disposed
 */
@Composable
fun FrameWindowScope.NativeWebViewInWindow(
    state: NativeWebViewState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    onCreated: (() -> Unit)? = null,
    onDisposed: (() -> Unit)? = null
) {
    val density = LocalDensity.current
    val window = this.window
    var isCreated by remember(state) { mutableStateOf(false) }

    // Create and attach the web view when the Composable is first composed
    LaunchedEffect(window, state) {
        // The flag keeps a restart of this effect from creating a second web view once one is
        // attached. If create or attach fails, it stays false, no refresh loop runs, and nothing
        // retries until the window or state changes.
        if (!isCreated) {
            val success = state.create()
            if (success) {
                // The AWT window handle is wrapped as a JNA Pointer for the native attach call.
                val nsWindow = Pointer(window.windowHandle)
                val attached = state.attachToWindow(nsWindow)
                if (attached) {
                    // Set only after both steps succeed. Flipping this key starts the refresh
                    // effect below.
                    isCreated = true
                    onCreated?.invoke()
                }
            }
        }
    }

    // Clean up when the Composable leaves composition
    DisposableEffect(state) {
        onDispose {
            // Runs even when create or attach failed, and onDisposed fires either way.
            state.destroy()
            onDisposed?.invoke()
        }
    }

    // Periodic property refresh
    LaunchedEffect(state, isCreated) {
        if (isCreated) {
            // Ends only when the effect is cancelled, by a key change or by leaving composition.
            // Until then the state refreshes every 500 ms.
            while (true) {
                state.refreshState()
                delay(500)
            }
        }
    }

    // Resize listener registered on the window while this Composable is active
    DisposableEffect(window) {
        val resizeListener = object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent?) {
            }
        }
        window.addComponentListener(resizeListener)
        onDispose {
            window.removeComponentListener(resizeListener)
        }
    }

    // Container Box that tracks its position within the window
    Box(
        modifier = modifier
            .background(backgroundColor)
            .onGloballyPositioned { coordinates ->
                if (state.isAttached) {
                    // Get the bounds relative to the window (not root/desktop)
                    val bounds = coordinates.boundsInWindow()

                    // Convert from pixels to Dp
                    val x = bounds.left / density.density
                    val y = bounds.top / density.density
                    // For example, left 200 and right 1800 at density 2.0 give a width of 800.
                    val width = (bounds.right - bounds.left) / density.density
                    val height = (bounds.bottom - bounds.top) / density.density

                    // Get window height for coordinate conversion
                    val nsWindow = Pointer(window.windowHandle)
                    // Read on every layout pass, so any move or resize of this Box sends the
                    // current content height along with the frame.
                    val windowHeight = MacWebViewNative.INSTANCE.getWindowContentHeight(nsWindow).toFloat()

                    // Runs only once the view is attached. Positions reported before that are
                    // dropped.
                    state.updateFrame(x, y, width, height, windowHeight)
                }
            }
    )
}

/**
 * Convenience composable for use within FrameWindowScope - creates and remembers state automatically.
 */
@Composable
fun FrameWindowScope.NativeWebViewInWindow(
    url: String,
    modifier: Modifier = Modifier,
    javaScriptEnabled: Boolean = true,
    allowsFileAccess: Boolean = true,
    backgroundColor: Color = Color.White,
    onCreated: (() -> Unit)? = null,
    onDisposed: (() -> Unit)? = null
) {
    val state = rememberNativeWebViewState(
        url,
        javaScriptEnabled,
        allowsFileAccess
    )

    NativeWebViewInWindow(
        state = state,
        modifier = modifier,
        backgroundColor = backgroundColor,
        onCreated = onCreated,
        onDisposed = onDisposed
    )
}

/**
 * Alternative composable that takes an explicit window reference.
 * Use this when you need to pass the ComposeWindow directly.
 */
@Composable
fun NativeWebViewWithWindow(
    window: ComposeWindow,
    state: NativeWebViewState,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.White,
    onCreated: (() -> Unit)? = null,
    onDisposed: (() -> Unit)? = null
) {
    val density = LocalDensity.current
    var isCreated by remember(state) { mutableStateOf(false) }

    LaunchedEffect(window, state) {
        // The flag keeps a restart of this effect from creating a second web view. After a failure
        // it stays false and nothing retries.
        if (!isCreated) {
            val success = state.create()
            if (success) {
                val nsWindow = Pointer(window.windowHandle)
                val attached = state.attachToWindow(nsWindow)
                if (attached) {
                    // Set only after both steps succeed. This key starts the refresh effect below.
                    isCreated = true
                    onCreated?.invoke()
                }
            }
        }
    }

    DisposableEffect(state) {
        onDispose {
            // Runs even when create or attach failed, and onDisposed fires either way.
            state.destroy()
            onDisposed?.invoke()
        }
    }

    LaunchedEffect(state, isCreated) {
        if (isCreated) {
            // Ends only when the effect is cancelled. Until then the state refreshes every 500 ms.
            while (true) {
                state.refreshState()
                delay(500)
            }
        }
    }

    DisposableEffect(window) {
        val resizeListener = object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent?) {
            }
        }
        window.addComponentListener(resizeListener)
        onDispose {
            window.removeComponentListener(resizeListener)
        }
    }

    Box(
        modifier = modifier
            .background(backgroundColor)
            .onGloballyPositioned { coordinates ->
                if (state.isAttached) {
                    // These bounds are relative to the window, not the screen.
                    val bounds = coordinates.boundsInWindow()
                    val x = bounds.left / density.density
                    val y = bounds.top / density.density
                    // For example, left 200 and right 1800 at density 2.0 give a width of 800.
                    val width = (bounds.right - bounds.left) / density.density
                    val height = (bounds.bottom - bounds.top) / density.density

                    val nsWindow = Pointer(window.windowHandle)
                    val windowHeight = MacWebViewNative.INSTANCE.getWindowContentHeight(nsWindow).toFloat()

                    state.updateFrame(x, y, width, height, windowHeight)
                }
            }
    )
}

/**
 * Alternative composable that takes an explicit window reference and URL.
 */
@Composable
fun NativeWebViewWithWindow(
    window: ComposeWindow,
    url: String,
    modifier: Modifier = Modifier,
    javaScriptEnabled: Boolean = true,
    allowsFileAccess: Boolean = true,
    backgroundColor: Color = Color.White,
    onCreated: (() -> Unit)? = null,
    onDisposed: (() -> Unit)? = null
) {
    val state = rememberNativeWebViewState(
        url,
        javaScriptEnabled,
        allowsFileAccess
    )

    NativeWebViewWithWindow(
        window = window,
        state = state,
        modifier = modifier,
        backgroundColor = backgroundColor,
        onCreated = onCreated,
        onDisposed = onDisposed
    )
}
