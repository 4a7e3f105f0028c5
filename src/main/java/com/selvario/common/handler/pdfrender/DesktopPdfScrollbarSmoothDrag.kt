/*
 * Maps vertical drags on the smooth-variant scrollbar to instant page jumps, using caller-owned
 * state: a dragging flag, a float accumulator of unconsumed pixels and the page index reached so
 * far. A drag start seeds the index from currentPageIndex and zeroes the accumulator. Each move
 * event consumes the pointer change and, when the layout exists and has at least two pages, turns
 * accumulated pixels into page steps. Animated scrolling is used only by the matching tap handler.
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
 * Drag uses non–suspend [PdfLayoutInfo.scrollTo]. Tap uses [desktopPdfScrollbarSmoothTap] (suspend [PdfLayoutInfo.animateScrollTo]).
 */
internal suspend fun PointerInputScope.desktopPdfScrollbarSmoothDrag(
    currentPageIndex: Int,
    isDragging: MutableState<Boolean>,
    dragAccumulator: MutableFloatState,
    lastDragPageIndex: MutableIntState,
    layoutInfo: State<PdfLayoutInfo?>,
    pixelsPerPage: Float,
) {
    // Nothing is left pending after a drag ends or is cancelled, because the next drag start
    // zeroes the accumulator again.
    detectDragGestures(onDragStart = {
        isDragging.value = true
        dragAccumulator.floatValue = 0f
        lastDragPageIndex.intValue = currentPageIndex
    }, onDragEnd = {
        isDragging.value = false
    }, onDragCancel = {
        isDragging.value = false
    }, onDrag = { change, dragAmount ->
        change.consume()
        val info = layoutInfo.value ?: return@detectDragGestures
        val totalPages = (info.totalPages.value as Number).toInt()
        if (totalPages <= 1 || !(pixelsPerPage > 0f)) return@detectDragGestures
        dragAccumulator.floatValue =
            dragAccumulator.floatValue + dragAmount.y

        val pagesToScroll = (dragAccumulator.floatValue / pixelsPerPage).toInt()
        if (pagesToScroll != 0) {
            // Because of truncation, less than a full page of movement never moves the view;
            // upward drags give negative steps, clamped at page 0.
            val targetPage = (lastDragPageIndex.intValue + pagesToScroll)
                .coerceIn(0, totalPages - 1)

            val currentVisible = info.mostVisiblePage.value
            if (currentVisible == null || targetPage != currentVisible.pageIdx) {
                info.scrollTo(targetPage)
            }
            // The kept remainder has the same sign as the drag, so 70 pixels with pixelsPerPage 30
            // steps two pages and keeps 10.
            dragAccumulator.floatValue =
                dragAccumulator.floatValue - (pagesToScroll * pixelsPerPage)
            lastDragPageIndex.intValue = targetPage
        }
    })
}
