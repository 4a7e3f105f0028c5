/*
 * Asks the notes view model for the next chapter page when the visible items of a lazy list reach
 * the last loaded item. Each emission reads the current paging state, so the check always uses the
 * newest item count, loading flag and page numbers.
 */
package com.midalio.home.categories.newsecond

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import com.selvario.models.PagingState
import com.selvario.models.home.SuggestedSubject
import kotlinx.coroutines.flow.FlowCollector

class ChapterNotesLoadMoreCollector(
    private val viewModelNotes: ChaptersWithNotesViewModel,
    private val chapterWiseNote: State<PagingState<SuggestedSubject>>
) : FlowCollector<List<LazyListItemInfo>> {

    override suspend fun emit(visibleItemsInfo: List<LazyListItemInfo>) {
        // With 10 loaded items this fires once the last visible index is 9 or more, but not while
        // a request is loading or after the final page.
        if (visibleItemsInfo.isNotEmpty() &&
            visibleItemsInfo.last().index >= chapterWiseNote.value.items.size - 1 &&
            !chapterWiseNote.value.isLoading &&
            chapterWiseNote.value.currentPage < chapterWiseNote.value.totalPages
        ) {
            viewModelNotes.loadChaptersNextPage()
        }
    }
}
