/*
 * Loads a paged list of sub-course entries for the package named in the navigation route and
 * exposes loading, error and paging state to a Compose screen. Construction reads the route, marks
 * the screen as loading and starts the first fetch, and refresh repeats that fetch with the
 * refreshing flag set instead. Both fetches collect the repository flow on the IO dispatcher and
 * write into commonUiState and topicsPagingState. Next-page loads build on the currentPage and
 * items left by an earlier fetch.
 */
package com.selvario.home.ui.topic.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.Topic
import com.selvario.home.repository.ContentRepository
import com.selvario.models.PagingState
import com.selvario.models.home.SubCourseId
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TopicViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
): ViewModel() {
    /**
     * Decodes the Topic route arguments from the saved state once, at construction.
     */
    private val route: Topic = handle.toRoute<Topic>()

    val packageId = route.packageId
    val subjectId: String = route.courseId
    val subjectName = route.packageName
    val subjectImage = route.packageImage

    /**
     * Counts come from the latest successful first-page response, each falling back to 0 when it
     * carries no data; next-page loads leave them unchanged.
     */
    var videoCountFromResponse = mutableStateOf(0)
    var testCountFromResponse = mutableStateOf(0)
    var notesCountFromResponse = mutableStateOf(0)
    var contentCountFromResponse = mutableStateOf(0)

    private val _expandedStatesChapters = mutableStateMapOf<Int, Boolean>()
    val expandedStatesChapters: SnapshotStateMap<Int, Boolean> = _expandedStatesChapters

    /**
     * An absent or false entry becomes true, so the first toggle of an untouched chapter expands
     * it.
     */
    fun toggleExpandedState(index: Int) {
        _expandedStatesChapters[index] = (_expandedStatesChapters[index] != true)
    }

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _topicsPagingState = MutableStateFlow(PagingState<SubCourseId>())
    val topicsPagingState: StateFlow<PagingState<SubCourseId>> = _topicsPagingState.asStateFlow()

    init {
        _commonUiState.update {
            it.copy(isLoading = true)
        }
        hitMainThings()
    }

    /**
     * Whichever of isLoading or isRefreshing is set, a success or error from the fetch clears
     * both.
     */
    fun hitOnRefresh() {
        _commonUiState.update { it.copy(isRefreshing = true) }
        hitMainThings()
    }

    fun hitMainThings(){
        subjectId?.let {
            loadTopicsInitialData(it)
        }
    }

    /**
     * The request uses packageId from the route, and each Success replaces the items rather than
     * appending, so a refresh discards pages already loaded.
     */
    fun loadTopicsInitialData(subjectId: String) {
        viewModelScope.launch(provideIoDispatcher()) {

            repository.getSubCoursesList(packageId).collect { response ->

                when (response) {

                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                                isLoading = false,
                                isRefreshing = false
                            )
                        }
                    }

                    is ResponseStatus.Loading -> Unit

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false, isRefreshing = false) }

                        videoCountFromResponse.value = response.data?.videos ?: 0
                        testCountFromResponse.value = response.data?.tests ?: 0
                        notesCountFromResponse.value = response.data?.notes ?: 0
                        contentCountFromResponse.value = response.data?.contentCount ?: 0

                        // A null page number falls back to 1, so the next-page call then asks for
                        // page 2; endReached and any earlier pagination error are cleared.
                        _topicsPagingState.update {
                            it.copy(
                                items = response.data?.data ?: listOf(),
                                isLoadingMore = false,
                                endReached = false,
                                paginationError = null,
                                currentPage = response.data?.currentPage ?: 1,
                                totalPages = response.data?.totalPages ?: 1
                            )
                        }
                    }
                }
            }
        }
    }

    fun loadTopicsNextPage() {
        // isLoadingMore is set before launching, so a second call that arrives before the
        // coroutine starts is also dropped.
        if (_topicsPagingState.value.isLoadingMore) return
        _topicsPagingState.update {
            it.copy(isLoadingMore = true)
        }
        viewModelScope.launch(provideIoDispatcher()) {
            // With currentPage 2 this requests page 3, and currentPage only advances once that
            // page succeeds.
            val nextPage = _topicsPagingState.value.currentPage + 1

            repository.getSubCoursesList(packageId, nextPage).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        // Any error keeps the loaded items, marks the end of the list and puts the
                        // message in paginationError rather than commonUiState.
                        _topicsPagingState.update {
                            // Status 19991 moves currentPage to 99999, past any real page count
                            val currentPage =
                                if (response.statusCode == 19991) 99999
                                else _topicsPagingState.value.currentPage
                            it.copy(
                                isLoadingMore = false,
                                endReached = true,
                                paginationError = response.errorMessage,
                                currentPage = currentPage
                            )
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _topicsPagingState.update { it.copy(isLoadingMore = true) }
                    }

                    is ResponseStatus.Success -> {
                        // Appends the new page to the existing items and leaves endReached
                        // untouched.
                        _topicsPagingState.update {
                            it.copy(
                                items = it.items + (response.data?.data ?: listOf()),
                                currentPage = nextPage,
                                isLoadingMore = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading and refreshing flags are left as they are.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
