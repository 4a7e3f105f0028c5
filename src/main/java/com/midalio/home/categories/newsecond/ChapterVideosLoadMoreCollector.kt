/*
 * Gives the chapter videos list the same load-more check, reading the shared paging state on every
 * emission of visible items.
 */
package com.midalio.home.categories.newsecond

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import com.selvario.models.PagingState
import com.selvario.models.home.SuggestedSubject
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that triggers loading the next page when the last visible item is near the end.
 */
class ChapterVideosLoadMoreCollector(
    private val viewModelVideos: ChapterWithVideosViewModel,
    private val chapterWiseVideo: State<PagingState<SuggestedSubject>>
) : FlowCollector<List<LazyListItemInfo>> {

    override suspend fun emit(visibleItemsInfo: List<LazyListItemInfo>) {
        if (visibleItemsInfo.isNotEmpty()) {
            val lastVisibleItemIndex = visibleItemsInfo.last().index
            // Despite its name, this holds the index of the last loaded item: 20 items give 19. An
            // empty list gives -1, so any visible item passes.
            val totalItemsCount = chapterWiseVideo.value.items.size - 1

            // The loading flag stops repeated scroll emissions from starting duplicate requests,
            // and the page comparison stops requests once the last page is loaded.
            if (lastVisibleItemIndex >= totalItemsCount &&
                !chapterWiseVideo.value.isLoading &&
                chapterWiseVideo.value.currentPage < chapterWiseVideo.value.totalPages
            ) {
                viewModelVideos.loadChaptersNextPage()
            }
        }
    }
}
