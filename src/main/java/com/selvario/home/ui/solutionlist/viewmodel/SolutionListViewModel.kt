/*
 * Loads the solution list for one test when the view model is created and exposes it as two state
 * flows. The test id comes from the navigation route held in the saved state, and the repository's
 * result stream drives the loading and error flags in commonUiState and fills the question list on
 * success.
 */
package com.selvario.home.ui.solutionlist.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.SolutionList
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SolutionListViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Decodes the navigation arguments from the saved state; testId is read from it once, at
     * construction.
     */
    val route = savedStateHandle.toRoute<SolutionList>()

    private val testId = route.testId

    /**
     * Stays null until a Success result carries a non-null list, so the screen can tell "not
     * loaded yet" from loaded data.
     */
    private val _chapterTestQuestionsBundle = MutableStateFlow<List<StudyQuestionListResponse>?>(null)
    val chapterTestQuestionsBundle: StateFlow<List<StudyQuestionListResponse>?> get() = _chapterTestQuestionsBundle.asStateFlow()

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    init{
        getSolutionList()
    }


    private fun getSolutionList() {
        // Launch a coroutine to fetch data from the repository
        viewModelScope.launch(provideIoDispatcher()) {
            // Each emission updates state in order: Loading sets the spinner, and Error or Success
            // clears it.
            contentRepository.getQuestionSolutionList(testId).collect { result ->
                when (result) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update { it.copy(
                            errorMessage = result.errorMessage,
                            isLoading = false
                        ) }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy( isLoading = true ) }

                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy( isLoading = false ) }
                        // If the response body or its data field is null, the list already
                        // published is kept rather than cleared.
                        result.data?.data?.let {
                            _chapterTestQuestionsBundle.value = it
                        }
                    }
                }
            }
        }
    }

}
