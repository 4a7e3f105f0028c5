/*
 * Converts vertical pointer drags on a desktop scrollbar into whole-page jumps through the PDF
 * layout. The caller owns the dragging flag, the pixel accumulator and the last page index. A drag
 * start resets them from currentPageIndex, and each drag event adds its vertical delta. Once the
 * accumulator spans one or more pixelsPerPage, the view jumps by that many pages. Taps are handled
 * by a separate gesture.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo

/**
 * Page-following drag: every [pixelsPerPage] of vertical drag moves one page.
 * Uses [PdfLayoutInfo.scrollTo] (non–suspend). Tap-to-jump lives in [desktopPdfScrollbarTap].
 */
internal suspend fun PointerInputScope.desktopPdfScrollbarDrag(
    currentPageIndex: Int,
    isDragging: MutableState<Boolean>,
    dragAccumulator: MutableFloatState,
    lastDragPageIndex: MutableIntState,
    layoutInfo: State<PdfLayoutInfo?>,
    pixelsPerPage: Float,
) {
    // Handles one drag after another until the pointer input scope is cancelled, and isDragging is
    // true only between a drag start and its end or cancel.
    detectDragGestures(
        onDragStart = {
            isDragging.value = true
            dragAccumulator.floatValue = 0f
            lastDragPageIndex.intValue = currentPageIndex
        },
        onDragEnd = {
            isDragging.value = false
        },
        onDragCancel = {
            isDragging.value = false
        },
        onDrag = { change, dragAmount ->
            change.consume()
            val info = layoutInfo.value ?: return@detectDragGestures
            val totalPages = (info.totalPages.value as Number).toInt()
            if (totalPages <= 1 || !(pixelsPerPage > 0f)) return@detectDragGestures
            dragAccumulator.floatValue =
                dragAccumulator.floatValue + dragAmount.y
            val pagesToScroll = (dragAccumulator.floatValue / pixelsPerPage).toInt()
            if (pagesToScroll != 0) {
                // Pages are counted from the page last reached in this drag, not from the visible
                // page: with lastDragPageIndex 8, a step of 3 and 10 pages, the target clamps to
                // 9.
                val targetPage = (lastDragPageIndex.intValue + pagesToScroll)
                    .coerceIn(0, totalPages - 1)

                val currentVisible = info.mostVisiblePage.value
                if (currentVisible == null || targetPage != currentVisible.pageIdx) {
                    info.scrollTo(targetPage)
                }

                // Only whole pages are removed, so leftover movement carries into the next event:
                // with pixelsPerPage 20 and 45 accumulated, two pages are taken and 5 remains,
                // while -25 truncates toward zero to -1 and leaves -5.
                dragAccumulator.floatValue =
                    dragAccumulator.floatValue - (pagesToScroll * pixelsPerPage)
                // The full pagesToScroll is subtracted even when the target was clamped, so drag
                // beyond the first or last page is discarded rather than stored.
                lastDragPageIndex.intValue = targetPage
            }
        }
    )
}
