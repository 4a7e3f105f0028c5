// Stand-in for pdfmp (com.dshatz.pdfmp): where a PdfView is scrolled to, read from its list of pages, and the
// calls that scroll it to a page.
package com.dshatz.pdfmp.compose.state

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VisiblePage(val pageIdx: Int)

class PdfLayoutInfo internal constructor(
    private val list: LazyListState,
    pageCount: Int,
    private val scope: CoroutineScope,
) {
    val totalPages: State<Int> = mutableIntStateOf(pageCount)

    /** The page that takes the most of the viewport. */
    val mostVisiblePage: State<VisiblePage?> = derivedStateOf {
        val info = list.layoutInfo
        info.visibleItemsInfo.maxByOrNull {
            minOf(it.offset + it.size, info.viewportEndOffset) - maxOf(it.offset, info.viewportStartOffset)
        }?.let { VisiblePage(it.index) }
    }

    // Pages are taken to be as tall as the ones in view.
    private val pageHeight: Float
        get() = list.layoutInfo.visibleItemsInfo.takeIf { it.isNotEmpty() }
            ?.let { items -> items.sumOf { it.size }.toFloat() / items.size + list.layoutInfo.mainAxisItemSpacing }
            ?: 0f

    /** How far the document scrolls: its height less the viewport's. */
    val documentHeight: State<Int> = derivedStateOf {
        val viewport = list.layoutInfo.viewportEndOffset - list.layoutInfo.viewportStartOffset
        (pageHeight * totalPages.value - viewport).toInt().coerceAtLeast(0)
    }

    /** How far the document is scrolled. */
    val offsetY: Float
        get() = list.firstVisibleItemIndex * pageHeight + list.firstVisibleItemScrollOffset

    fun scrollTo(pageIdx: Int) {
        scope.launch { list.scrollToItem(pageIdx) }
    }

    fun scrollToPage(pageIdx: Int) = scrollTo(pageIdx)

    suspend fun animateScrollTo(pageIdx: Int) = list.animateScrollToItem(pageIdx)
}
