/*
 * Sub-course screen's view model. It reads the CategorySecond route, then loads subjects, videos
 * and tests in that order in one coroutine, and clears isLoading after the third. Each list is
 * null until its request ends and stays null if it fails, while the failure text goes to
 * commonUiState; a later failure overwrites an earlier message. Taps on locked items go through
 * findContentPackage, as on the other category screens.
 */
package com.selvario.home.ui.categories.second.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.CategorySecond
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.answer
import com.selvario.home.ui.categories.findContentPackage
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.SuggestedSubject
import com.selvario.models.home.VideosResponse
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A sub-course: its subjects, videos and tests.
 */
class CategoriesSecondViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val route = savedStateHandle.toRoute<CategorySecond>()
    val courseId = route.courseId
    val subCourseId = route.subCourseId
    val courseName = route.courseName

    private val _commonUiState = MutableStateFlow(CommonUiState(isLoading = true))
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Filled from the chapter-with-resource call, whose answer's data is already the list.
     */
    private val _subjects = MutableStateFlow<List<SuggestedSubject>?>(null)
    val subjects: StateFlow<List<SuggestedSubject>?> = _subjects.asStateFlow()

    private val _videos = MutableStateFlow<List<VideosResponse>?>(null)
    val videos: StateFlow<List<VideosResponse>?> = _videos.asStateFlow()

    private val _tests = MutableStateFlow<List<StudyTestResponse>?>(null)
    val tests: StateFlow<List<StudyTestResponse>?> = _tests.asStateFlow()

    // The package that sells the locked item last tapped.
    val contentPackageId: MutableState<String?> = mutableStateOf(null)

    init {
        viewModelScope.launch(provideIoDispatcher()) {
            // Asks for the chapters that have videos, with no page argument, unlike the paged
            // notes screen.
            _subjects.value = contentRepository.getChapterWithResource(courseId, subCourseId, "videos").answer(_commonUiState)?.data
            // getVideos is called without a subject id here, unlike in VideosAndTestsViewModel.
            _videos.value = contentRepository.getVideos(courseId, subCourseId).answer(_commonUiState)?.data?.videos
            // Tests are keyed by the sub-course id alone, as in ChapterWithTestViewModel.
            _tests.value = contentRepository.getTests(subCourseId).answer(_commonUiState)?.data?.tests
            // Reached after all three calls, whether they failed or not.
            _commonUiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * Each tap launches its own lookup; when two overlap, the one that ends last sets
     * contentPackageId.
     */
    fun getContentPackageId(id: String, type: String) =
        findContentPackage(contentRepository, id, type, _commonUiState, contentPackageId)

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
