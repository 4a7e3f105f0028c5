/*
 * Subject screen's view model. VideosAndTestsViewModel loads the subject's videos and tests, with
 * the subject also as testsOf, and this class adds the chapter list. The chapters load in a second
 * coroutine started after the base class's, so the two run side by side. isLoading, which the base
 * sets, does not wait for the chapters.
 */
package com.selvario.home.ui.categories.third.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.home.CategoryThird
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.VideosAndTestsViewModel
import com.selvario.home.ui.categories.answer
import com.selvario.models.content.ChapterListResponse
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A subject: its chapters, videos and tests.
 */
class CategoriesThirdViewModel private constructor(contentRepository: ContentRepository, route: CategoryThird) :
    VideosAndTestsViewModel(contentRepository, route.courseId, route.subCourseId, route.subjectId, testsOf = route.subjectId) {
    constructor(contentRepository: ContentRepository, savedStateHandle: SavedStateHandle) :
        this(contentRepository, savedStateHandle.toRoute<CategoryThird>())

    val courseName = route.courseName

    /**
     * Null until the chapter call ends, and also on failure, which puts its message in the shared
     * commonUiState.
     */
    private val _chapters = MutableStateFlow<List<ChapterListResponse>?>(null)
    val chapters: StateFlow<List<ChapterListResponse>?> = _chapters.asStateFlow()

    init {
        viewModelScope.launch(provideIoDispatcher()) {
            // Fetched by subject id alone; the list is the answer's topic field.
            _chapters.value = contentRepository.getChapterList(subjectId).answer(_commonUiState)?.data?.topic
        }
    }
}
