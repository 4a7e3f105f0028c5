/*
 * Shared base for the subject and chapter screens. On creation it loads a subject's videos and
 * then the tests of testsOf, one after the other in one coroutine, and clears isLoading once both
 * have ended. Subclasses pass in the route ids and can feed their own loads' errors into the
 * protected ui state. Failures leave a list null and put their message in the ui state through
 * answer. A tap on a locked item resolves its package into contentPackageId.
 */
package com.selvario.home.ui.categories

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.VideosResponse
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The videos of a subject and the tests under testsOf (the subject itself, or one of its chapters).
 */
abstract class VideosAndTestsViewModel(
    private val contentRepository: ContentRepository,
    val courseId: String,
    val subCourseId: String,
    val subjectId: String,
    testsOf: String,
) : ViewModel() {
    /**
     * Starts as loading so the screen shows progress before init's coroutine runs.
     */
    protected val _commonUiState = MutableStateFlow(CommonUiState(isLoading = true))
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Null means not loaded yet or failed; an empty list means the service answered with none.
     */
    private val _videos = MutableStateFlow<List<VideosResponse>?>(null)
    val videos: StateFlow<List<VideosResponse>?> = _videos.asStateFlow()

    private val _tests = MutableStateFlow<List<StudyTestResponse>?>(null)
    val tests: StateFlow<List<StudyTestResponse>?> = _tests.asStateFlow()

    // The package that sells the locked item last tapped.
    val contentPackageId: MutableState<String?> = mutableStateOf(null)

    init {
        viewModelScope.launch(provideIoDispatcher()) {
            // answer collects the whole flow before returning, so the tests request starts only
            // after the videos one has ended. A failed videos call still lets the tests load.
            _videos.value = contentRepository.getVideos(courseId, subCourseId, subjectId).answer(_commonUiState)?.data?.videos
            _tests.value = contentRepository.getTests(testsOf).answer(_commonUiState)?.data?.tests
            // Runs after both loads whatever their outcome, so a failure still ends the spinner.
            _commonUiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Works in the background; the screen watches contentPackageId and isVerificationLoading, not
     * a return value.
     */
    fun getContentPackageId(id: String, type: String) =
        findContentPackage(contentRepository, id, type, _commonUiState, contentPackageId)

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
