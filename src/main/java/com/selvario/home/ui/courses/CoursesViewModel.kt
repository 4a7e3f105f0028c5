package com.selvario.home.ui.courses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.CourseId
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel responsible for managing the state and logic of the Courses screen.
 * @param contentRepository The repository to fetch course data from.*/

class CoursesViewModel(private val contentRepository: ContentRepository) : ViewModel() {

    /**`_commonUiState`is a `MutableStateFlow` holding the common UI state (e.g., loading, error, refresh state).
     */
    private val _commonUiState = MutableStateFlow(
        CommonUiState(isLoading = true)
    )
    val commonUiState = _commonUiState.asStateFlow()

    /** `_courses` is a `MutableStateFlow` holding the list of courses to be displayed.*/
    private val _courses = MutableStateFlow<List<CourseId>?>(null)
    val courses: StateFlow<List<CourseId>?>
        get() = _courses.asStateFlow()

    init {
        hitMainThings()
    }

    /** Marks a refresh as in progress and fetches the data again.*/
    fun hitOnRefresh() {
        // Set before fetching; stays true until the next Error or Success resets it.
        _commonUiState.update {
            it.copy(
                isRefreshing = true,
            )
        }
        hitMainThings()
    }

    /**Fetches the courses.*/
    fun hitMainThings() {
        fetchCourses()
    }

    /**Fetches the list of courses from the repository and updates the UI with the result.*/

    private fun fetchCourses() {
        // Each call starts a separate collection in viewModelScope, cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch(provideIoDispatcher()) {
            // Loading emissions are ignored: isLoading starts true and only Error or Success set
            // it false.
            contentRepository.getCoursesList().collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {}
                    is ResponseStatus.Error -> {
                        // Courses are left unchanged on error, so a failed refresh keeps the
                        // earlier list.
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                                isLoading = false,
                                isRefreshing = false
                            )
                        }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update {
                            it.copy(
                                isRefreshing = false,
                                isLoading = false,
                            )
                        }

                        // Courses are replaced only when the nested payload is non-null; otherwise
                        // the previous list stays, and null still means nothing has loaded yet.
                        response.data?.data?.course?.let { _courses.value = it }
                    }
                }
            }
        }
    }

    /** Clears any error state in the UI.*/
    fun clearError() {
        _commonUiState.update {
            it.copy(errorMessage = null)
        }
    }
}
