/*
 * Loads the sub-course's tests once, on creation, for a screen reached through the
 * NewCategorySecond route. The list stays null until the one request ends, and stays null on
 * failure, with the error text in commonUiState until clearError. isLoading starts true and goes
 * false either way.
 */
package com.selvario.home.ui.categories.newsecond.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.NewCategorySecond
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.answer
import com.selvario.models.content.StudyTestResponse
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The sub-course's tests.
 */
class ChapterWithTestViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * Only subCourseId is read from this route; the tests request is keyed by it alone.
     */
    private val route = savedStateHandle.toRoute<NewCategorySecond>()

    private val _commonUiState = MutableStateFlow(CommonUiState(isLoading = true))
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _tests = MutableStateFlow<List<StudyTestResponse>?>(null)
    val tests: StateFlow<List<StudyTestResponse>?> = _tests.asStateFlow()

    init {
        viewModelScope.launch(provideIoDispatcher()) {
            _tests.value = contentRepository.getTests(route.subCourseId).answer(_commonUiState)?.data?.tests
            // Ends loading even after a failure, so the screen can tell a failed load (null tests,
            // loading false) from one still running.
            _commonUiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Clears only the message; the tests are not fetched again.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
