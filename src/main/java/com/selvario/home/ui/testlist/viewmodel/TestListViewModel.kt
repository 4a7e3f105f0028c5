/*
 * Loads the tests of the route's sub-course on the IO dispatcher and filters them through the
 * overridable keep. It publishes the result both as a paging state and in the shared loading and
 * error state. Subclasses narrow the list only by overriding keep. loadTests is the single fetch
 * path, used by init, loadNextPage and autoTrigger. getContentPackageId is a separate lookup: it
 * writes contentPackageId and uses isVerificationLoading, so the list's loading flag is left
 * alone.
 */
package com.selvario.home.ui.testlist.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.TestList
import com.selvario.home.repository.ContentRepository
import com.selvario.models.PagingState
import com.selvario.models.content.StudyTestResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The tests of one sub-course (route TestList). The service answers them in one list, so the paging state holds
 * a single page; [keep] chooses which tests a tab shows.
 */
open class TestListViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Decoded once from the navigation arguments; subCourseId is what every test fetch asks for.
     */
    private val route = savedStateHandle.toRoute<TestList>()
    val courseName = route.subCourseName

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _testPageState = MutableStateFlow(PagingState<StudyTestResponse>())
    val testPageState: StateFlow<PagingState<StudyTestResponse>> = _testPageState.asStateFlow()

    // The package that sells a locked test, once getContentPackageId has answered.
    val contentPackageId = mutableStateOf<String?>(null)

    init {
        loadTests()
    }

    /**
     * Called for each test of a successful answer; the base class keeps all of them.
     */
    protected open fun keep(test: StudyTestResponse) = true

    private fun loadTests() {
        viewModelScope.launch(provideIoDispatcher()) {
            contentRepository.getTests(route.subCourseId).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {
                        // Loading and errors are written to both states: the shared one for the
                        // common loader and messages, the paging one for the list itself.
                        _commonUiState.update { it.copy(isLoading = true) }
                        _testPageState.update { it.copy(isLoading = true) }
                    }
                    is ResponseStatus.Error -> {
                        _commonUiState.update { it.copy(isLoading = false, errorMessage = response.errorMessage) }
                        _testPageState.update { it.copy(isLoading = false, hasError = true, error = response.errorMessage) }
                    }
                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }
                        // Replaces the whole paging state, so earlier error flags are cleared.
                        // With the default currentPage 1 and totalPages 1, canLoadMore works out
                        // to false here (1 < 1 fails, and endReached is true).
                        _testPageState.value = PagingState(
                            items = response.data?.data?.tests.orEmpty().filter(::keep),
                            endReached = true
                        )
                    }
                }
            }
        }
    }

    // Every test came with the first answer, so there is no further page to ask for.
    fun loadNextPage() {
        if (_testPageState.value.canLoadMore) loadTests()
    }

    // After a purchase the flags of the tests change: load them again.
    fun autoTrigger() {
        // Clears the shared refresh flag and reloads without checking it first, so every call
        // fetches again.
        Trigger.shouldRefreshTestScreen.value = false
        loadTests()
    }

    fun getContentPackageId(id: String, type: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            contentRepository.getContentPackageId(id, type).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isVerificationLoading = true) }
                    is ResponseStatus.Error -> _commonUiState.update {
                        it.copy(isVerificationLoading = false, errorMessage = response.errorMessage)
                    }
                    is ResponseStatus.Success -> {
                        // Only the first entry's containPackageId is kept. An empty or missing
                        // list sets contentPackageId back to null.
                        contentPackageId.value = response.data?.data?.firstOrNull()?.containPackageId
                        _commonUiState.update { it.copy(isVerificationLoading = false) }
                    }
                }
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
