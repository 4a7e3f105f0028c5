/*
 * Watches a lazy list's visible items and asks the view model for the next page once the last
 * visible item reaches the end of the loaded items. This only happens when no load is running and
 * pages remain.
 */
package com.midalio.home.testlist

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.State
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel
import com.selvario.models.PagingState
import com.selvario.models.content.StudyTestResponse
import kotlinx.coroutines.flow.FlowCollector

class ChaptersNextPageCollector<T>(
    private val subjectWiseTestViewModel: SubjectiveWiseTestViewModel,
    private val subjectWiseTest: State<PagingState<StudyTestResponse>>
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        // Example: with 20 loaded items, page 1 of 3 and nothing loading, a last visible index of
        // 19 triggers a load, but an index of 18, or currentPage 3, does not.
        val isScrolledToEnd = value.isNotEmpty() &&
                value.last().index >= subjectWiseTest.value.items.size - 1 &&
                !subjectWiseTest.value.isLoading &&
                subjectWiseTest.value.currentPage < subjectWiseTest.value.totalPages

        if(isScrolledToEnd) {
            subjectWiseTestViewModel.loadNextPage()
        }    }
}
