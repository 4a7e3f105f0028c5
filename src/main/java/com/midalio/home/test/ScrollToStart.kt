/*
 * Suspends while the scroll state animates its position back to zero.
 */
package com.midalio.home.test

import androidx.compose.foundation.ScrollState

suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
