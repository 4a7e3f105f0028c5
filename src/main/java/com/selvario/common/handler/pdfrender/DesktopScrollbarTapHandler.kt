/*
 * Maps a tap on the scrollbar track to a page by the tap's vertical fraction of the track height,
 * then scrolls the layout there. Taps do nothing until layout info exists and the document has
 * pages.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo

/**
 * Gesture to detect tap gestures on the scrollbar track.
 */
class DesktopScrollbarTapHandler(
    private val layoutInfo: State<PdfLayoutInfo?>,
    private val trackHeightPx: Float
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onTap = { offset -> handleTap(layoutInfo, trackHeightPx, offset) }
        )
    }

    private fun handleTap(layoutInfo: State<PdfLayoutInfo?>, trackHeightPx: Float, offset: Offset) {
        val info = layoutInfo.value ?: return
        val total = info.totalPages.value
        if (total <= 0) return

        // Vertical tap position relative to the track height picks the page
        val clickRatio = (offset.y / trackHeightPx).coerceIn(0f, 1f)
        // The second clamp keeps a tap at the very bottom valid: with 10 pages and a 400 px track,
        // y=300 gives page 7, and y=400 gives 10, which is clamped to 9.
        val targetPage = (clickRatio * total).toInt().coerceIn(0, total - 1)

        info.scrollTo(targetPage)
    }
}
