/*
 * Shows a full-size web view for the given URL and, the first time a finished page's URL no longer
 * contains "student", calls onShouldGoBack.
 */
package com.selvario.home.ui.zoom

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.selvario.composemultiplatformwebview.PlatformWebView
import com.selvario.composemultiplatformwebview.rememberPlatformWebViewState

@Composable
fun ZoomLiveWebView(
    url: String?,
    onShouldGoBack: () -> Unit = {}
) {
    val state = rememberPlatformWebViewState(
        url = url
    )

    // Remembered across recompositions, so the callback fires at most once even when later pages
    // also finish outside the student area.
    val hasGoneBack = remember { mutableStateOf(false) }

    // Leave once when the page navigates away from the student area
    val handlePageFinished = remember(onShouldGoBack) {
        { pageUrl: String ->
            if (!hasGoneBack.value && !pageUrl.contains("student")) {
                // Set before the callback runs, so a page that finishes during the callback cannot
                // trigger it again.
                hasGoneBack.value = true
                onShouldGoBack()
            }
            Unit
        }
    }

    PlatformWebView(
        state = state,
        modifier = Modifier.fillMaxSize(),
        onPageFinished = handlePageFinished
    )
}
