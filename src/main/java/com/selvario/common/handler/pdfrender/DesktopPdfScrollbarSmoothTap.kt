/*
 * Jumps to the page matching a tap's height on the scrollbar track, animating the scroll in a
 * coroutine launched on the supplied scope.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Smooth [PdfLayoutInfo.animateScrollTo] on tap, in a separate gesture from [desktopPdfScrollbarSmoothDrag]
 * ([PdfLayoutInfo.animateScrollTo] is suspend; only the in-drag page path uses non–suspend [PdfLayoutInfo.scrollTo]).
 */
internal suspend fun PointerInputScope.desktopPdfScrollbarSmoothTap(
    layoutInfo: State<PdfLayoutInfo?>,
    trackHeightPx: Float,
    coroutineScope: CoroutineScope,
) {
    // The tap's y divided by trackHeightPx, clamped to 0..1, picks the page proportionally: y 150
    // on a 400-pixel track with 10 pages gives 0.375, which is page 3, and a tap at the very
    // bottom gives 10, clamped to 9.
    detectTapGestures(onTap = { pos ->
        val info = layoutInfo.value ?: return@detectTapGestures
        val totalPages = (info.totalPages.value as Number).toInt()
        if (totalPages <= 0) return@detectTapGestures
        val ratio = (pos.y / trackHeightPx).coerceIn(0f, 1f)
        val target = ((ratio * totalPages).toInt()).coerceIn(0, totalPages - 1)
        coroutineScope.launch {
            // onTap is not a suspend callback, so the suspending animation is launched on
            // coroutineScope instead.
            info.animateScrollTo(target)
        }
    })
}
