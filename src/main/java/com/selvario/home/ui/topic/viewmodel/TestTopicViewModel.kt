/*
 * Loads the paged list of sub-courses for the course named in the `TestTopic` navigation route and
 * exposes it to the UI. The first page loads from init; its loading flag and any error go to
 * `commonUiState`, and its items and page counts go to `topicsPagingState`. Later calls to
 * `loadTopicsNextPage` read `currentPage` from that shared paging state and append each new page.
 * A separate snapshot map holds per-index expanded flags toggled by the UI.
 */
package com.selvario.home.ui.topic.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.TestTopic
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

class TestTopicViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * Decoded from the saved-state arguments, so `courseId` and `courseName` stay fixed for the
     * whole life of this ViewModel.
     */
    private val route = handle.toRoute<TestTopic>()

    val courseId = route.courseId
    val courseName = route.courseName

    /**
     * Keyed by list index, not by item, and a missing key reads as collapsed; being a snapshot
     * map, Compose readers recompose on change.
     */
    private val _expandedStates = mutableStateMapOf<Int, Boolean>()
    val expandedStates: SnapshotStateMap<Int, Boolean> = _expandedStates

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _topicsPagingState = MutableStateFlow(PagingState<SubCourseId>())
    val topicsPagingState: StateFlow<PagingState<SubCourseId>> = _topicsPagingState.asStateFlow()

    fun toggleExpanded(index: Int) {
        // A first call for index 3 stores true, the next stores false.
        _expandedStates[index] = !(_expandedStates[index] ?: false)
    }

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * `route` and the flows it uses.
     */
    init {
        _commonUiState.update { it.copy(isLoading = true) }
        loadTopicsInitialData()
    }

    /**
     * Public, so it can rerun as a reload; it replaces `items` but leaves `expandedStates`,
     * `hasError` and `endReached` as they were.
     */
    fun loadTopicsInitialData() {
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getTestSubCoursesList(courseId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                                isLoading = false
                            )
                        }
                    }
                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }

                        // Missing data falls back to an empty list on page 1 of 1.
                        val subjects = response.data?.data ?: emptyList()
                        val currentPage = response.data?.currentPage ?: 1
                        val totalPages = response.data?.totalPages ?: 1

                        _topicsPagingState.update {
                            it.copy(
                                items = subjects,
                                isLoading = false,
                                currentPage = currentPage,
                                totalPages = totalPages
                            )
                        }
                    }
                }
            }
        }
    }

    fun loadTopicsNextPage() {
        // The flag is set before launching, so a second call made before the coroutine runs
        // returns here instead of starting a parallel request.
        if (_topicsPagingState.value.isLoading) return
        _topicsPagingState.update { it.copy(isLoading = true) }
        viewModelScope.launch(provideIoDispatcher()) {
            // Read inside the coroutine, so with `currentPage` 2 this requests page 3, and a
            // success stores 3.
            val nextPage = _topicsPagingState.value.currentPage + 1

            repository.getTestSubCoursesList(
                courseId = courseId,
                page = nextPage
            ).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        val errorMessage = response.errorMessage
                        val code = response.statusCode
                        // On error the loaded items stay. hasError and endReached are set, so paging
                        // stops, and currentPage stays the same except for status code 19991.
                        _topicsPagingState.update {
                            it.copy(
                                isLoading = false,
                                error = errorMessage,
                                hasError = true,
                                endReached = true,
                                // Status code 19991 moves currentPage to 99999
                                currentPage = if (code == 19991) 99999 else _topicsPagingState.value.currentPage
                            )
                        }
                    }
                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        val paginatedData = response.data?.data ?: emptyList()

                        _topicsPagingState.update {
                            it.copy(
                                items = it.items + paginatedData,
                                isLoading = false,
                                currentPage = nextPage
                            )
                        }
                    }
                }
            }
        }
    }

    fun clearError(){
        // Clears only the shared error message; the paging state's `error` and `hasError` are left
        // as they are.
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
