/*
 * Turns vertical drags on a scrollbar into page jumps. Drag start sets the dragging flag, clears
 * the accumulator and records the starting page. Each drag event adds its y movement to the
 * accumulator, and whenever that sum covers whole pages the layout scrolls and the leftover
 * carries over. The flag, accumulator and last page live in state the caller owns, so they persist
 * between events and the caller can read whether a drag is active.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.dshatz.pdfmp.compose.state.PdfLayoutInfo

/**
 * Gesture to detect drag gestures on the scrollbar.
 */
class DesktopScrollbarDragHandler(
    private val currentPageIndex: Int,
    private val isDraggingState: MutableState<Boolean>,
    private val dragAccumulator: MutableFloatState,
    private val lastDragPageIndex: MutableIntState,
    private val layoutInfo: State<PdfLayoutInfo?>,
    private val pixelsPerPage: Float
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { handleDragStart() },
            onDragEnd = { isDraggingState.value = false },
            onDragCancel = { isDraggingState.value = false },
            onDrag = { change, dragAmount -> handleDrag(change, dragAmount) }
        )
    }

    /**
     * Seeds the page counter from the page that was current when the handler was built, so the
     * jumps count from there.
     */
    private fun handleDragStart() {
        isDraggingState.value = true
        dragAccumulator.floatValue = 0f
        lastDragPageIndex.intValue = currentPageIndex
    }

    /**
     * The change is consumed before anything else, so the drag is claimed even while no layout
     * info is available yet.
     */
    private fun handleDrag(change: PointerInputChange, dragAmount: Offset) {
        change.consume()
        val info = layoutInfo.value ?: return
        val total = info.totalPages.value
        if (total > 1 && pixelsPerPage > 0) {
            // Accumulate vertical movement until it covers whole pages
            dragAccumulator.floatValue += dragAmount.y
            // toInt truncates toward zero: at 20 px per page, 45 px gives 2 pages and leaves 5,
            // while -25 px gives -1 and leaves -5.
            val pagesToScroll = (dragAccumulator.floatValue / pixelsPerPage).toInt()
            if (pagesToScroll != 0) {
                val targetPage = (lastDragPageIndex.intValue + pagesToScroll)
                    .coerceIn(0, total - 1)
                // When the target is already the most visible page, the scroll is skipped, but the
                // counter and accumulator still advance.
                if (targetPage != info.mostVisiblePage.value?.pageIdx) {
                    info.scrollTo(targetPage)
                }
                dragAccumulator.floatValue -= pagesToScroll * pixelsPerPage
                lastDragPageIndex.intValue = targetPage
            }
        }
    }
}
