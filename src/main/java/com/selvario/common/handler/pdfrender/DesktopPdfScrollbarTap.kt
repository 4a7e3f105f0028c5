/*
 * Jumps straight to the page under a tap on the scrollbar track, without animation.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo

/**
 * Click to jump is handled here, not inside the same gesture as [desktopPdfScrollbarDrag].
 */
internal suspend fun PointerInputScope.desktopPdfScrollbarTap(
    layoutInfo: State<PdfLayoutInfo?>,
    trackHeightPx: Float,
) {
    // Each tap maps its height proportionally to a page index, so y 30 on a 120-pixel track of 8
    // pages gives ratio 0.25, which is page 2. Layouts with no pages are ignored.
    detectTapGestures(onTap = { pos ->
        val info = layoutInfo.value ?: return@detectTapGestures
        val totalPages = (info.totalPages.value as Number).toInt()
        if (totalPages <= 0) return@detectTapGestures
        val ratio = (pos.y / trackHeightPx).coerceIn(0f, 1f)
        val target = ((ratio * totalPages).toInt()).coerceIn(0, totalPages - 1)
        info.scrollTo(target)
    })
}
