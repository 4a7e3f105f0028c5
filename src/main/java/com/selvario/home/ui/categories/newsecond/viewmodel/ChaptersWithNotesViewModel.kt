/*
 * Pages through the sub-course's chapters that carry notes, appending each page to one PagingState
 * and tracking which rows are expanded. loadChaptersNextPage is the only loader: init calls it for
 * page 1, and later calls ask for currentPage + 1. While loadJob is running, further calls do
 * nothing. A failed page sets isError and leaves items and currentPage as they were, so the next
 * call asks for the same page again.
 */
package com.selvario.home.ui.categories.newsecond.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.NewCategorySecond
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.answer
import com.selvario.models.PagingState
import com.selvario.models.home.SuggestedSubject
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The sub-course's chapters with their notes, page by page.
 */
class ChaptersWithNotesViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val route = savedStateHandle.toRoute<NewCategorySecond>()

    /**
     * Starts not loading, because progress is tracked in the paging state; this holds only the
     * error message.
     */
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _chapterWithNotesPageState = MutableStateFlow(PagingState<SuggestedSubject>(isLoading = true))
    val chapterWithNotesPageState: StateFlow<PagingState<SuggestedSubject>> = _chapterWithNotesPageState.asStateFlow()

    /**
     * Keyed by row index; a missing key reads as collapsed.
     */
    val expandedStatesNotes: SnapshotStateMap<Int, Boolean> = mutableStateMapOf()

    private var loadJob: Job? = null

    init {
        loadChaptersNextPage()
    }

    fun toggleExpandedState(index: Int) {
        // A missing or false entry becomes true and a true one becomes false; the first tap on row
        // 3 stores true.
        expandedStatesNotes[index] = expandedStatesNotes[index] != true
    }

    // Page 1 on opening, then the next page each time the list's end shows, until the last page.
    fun loadChaptersNextPage() {
        // A call while a page is still loading is ignored, so the same page is not fetched twice.
        if (loadJob?.isActive == true) return
        val paging = _chapterWithNotesPageState.value
        // An empty list means nothing has been kept yet (no load, or page 1 failed or was empty),
        // so page 1 is asked for. With 2 pages loaded, it asks for 3.
        val page = if (paging.items.isEmpty()) 1 else paging.currentPage + 1
        // Page 1 always passes. Later pages stop beyond totalPages: currentPage 3 of 3 gives page
        // 4, which returns here.
        if (page > 1 && page > paging.totalPages) return
        // Set before the launch, so the footer shows progress at once.
        _chapterWithNotesPageState.update { it.copy(isLoading = true) }
        loadJob = viewModelScope.launch(provideIoDispatcher()) {
            // The "notes" type picks the notes resource. page is fixed before the launch, so the
            // page fetched is the one checked above.
            val answer = contentRepository.getChapterWithResource(route.courseId, route.subCourseId, "notes", page).answer(_commonUiState)
            _chapterWithNotesPageState.update {
                // A failure keeps the loaded items and page. On success the page is appended, and
                // when the answer has no totalPages, the page just loaded counts as the last, so
                // paging stops.
                if (answer == null) it.copy(isLoading = false, isError = true)
                else it.copy(items = it.items + answer.data.orEmpty(), isLoading = false, currentPage = page, totalPages = answer.totalPages ?: page)
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
