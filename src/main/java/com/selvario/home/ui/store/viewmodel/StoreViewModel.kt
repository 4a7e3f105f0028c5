/*
 * Loads the course list, then fetches each course's packages one after another, and publishes both
 * the raw courses and the courses that have packages. Loading starts in init and again through
 * autoTrigger (only when the shared store-refresh flag is set), pull-to-refresh or the R key. All
 * of these go through hitMainThings, which clears isLoading and isRefreshing once the course
 * answer is handled. Whether each section is expanded is kept by index in a snapshot map that
 * reloads leave untouched.
 */
package com.selvario.home.ui.store.viewmodel

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.models.content.CourseId
import com.selvario.models.home.Course
import com.selvario.models.home.SuggestedPackages
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The store: every course with the packages on sale in it (the first page of each course's packages).
 */
class StoreViewModel(
    private val storeRepository: StoreRepository,
    private val contentRepository: ContentRepository,
) : ViewModel() {

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Null until the first successful course answer; after that, an empty list means the service
     * returned no courses.
     */
    private val _courses = MutableStateFlow<List<CourseId>?>(null)
    val courses: StateFlow<List<CourseId>?> = _courses.asStateFlow()

    private val _courseWithPackages = MutableStateFlow<List<SuggestedPackages>?>(null)
    val courseWithPackages: StateFlow<List<SuggestedPackages>?> = _courseWithPackages.asStateFlow()

    /**
     * Keyed by section index; a missing key counts as collapsed. Entries are never cleared, so an
     * index keeps its state across reloads even if the filtered list changes.
     */
    val expandedStatesStore: SnapshotStateMap<Int, Boolean> = mutableStateMapOf()

    init {
        // This load already fetches, so a pending refresh flag would only fetch twice.
        Trigger.shouldRefreshStore.value = false
        _commonUiState.update { it.copy(isLoading = true) }
        hitMainThings()
    }

    fun toggleExpandedState(index: Int) {
        // A missing entry and false both become true; true becomes false.
        expandedStatesStore[index] = expandedStatesStore[index] != true
    }

    fun autoTrigger() {
        // The flag is cleared before reloading, so a second call made before it is set again does
        // nothing.
        if (Trigger.shouldRefreshStore.value) {
            Trigger.shouldRefreshStore.value = false
            _commonUiState.update { it.copy(isLoading = true) }
            hitMainThings()
        }
    }

    fun hitOnRefresh() {
        // Marks a refresh rather than a first load; both flags are cleared together when the
        // course answer arrives.
        _commonUiState.update { it.copy(isRefreshing = true) }
        hitMainThings()
    }

    // R refreshes the store; other keys pass on.
    fun handleKeyEvent(event: KeyEvent): Boolean =
        (event.type == KeyEventType.KeyDown && event.key == Key.R).also { if (it) hitOnRefresh() }

    private fun hitMainThings() {
        // Runs on the IO dispatcher. The suspend packagesOf is called inside map, so package
        // requests go one at a time. For example, three courses make one course request followed
        // by three package requests in turn.
        viewModelScope.launch(provideIoDispatcher()) {
            contentRepository.getCoursesList().collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Error -> _commonUiState.update {
                        it.copy(isLoading = false, isRefreshing = false, errorMessage = response.errorMessage)
                    }
                    is ResponseStatus.Success -> {
                        // A Success without data counts as no courses: loading still ends and both
                        // lists are published empty.
                        val courses = response.data?.data?.course.orEmpty()
                        _courses.value = courses
                        // Courses with nothing on sale are left out.
                        _courseWithPackages.value = courses
                            .map { SuggestedPackages(it.courseName, it.image, packagesOf(it.id)) }
                            .filterNot { it.packages.isNullOrEmpty() }
                        _commonUiState.update { it.copy(isLoading = false, isRefreshing = false) }
                    }
                }
            }
        }
    }

    /**
     * Collects the package flow to its end and returns the last successful list. A null id, an
     * error, or no Success at all returns an empty list, which the caller filters out. An error
     * also sets the shared errorMessage but leaves the loading flags alone.
     */
    private suspend fun packagesOf(courseId: String?): List<Course> {
        var packages = emptyList<Course>()
        courseId ?: return packages
        contentRepository.getPackageInfo(courseId).collect { response ->
            when (response) {
                is ResponseStatus.Success -> packages = response.data?.courses.orEmpty()
                is ResponseStatus.Error -> _commonUiState.update { it.copy(errorMessage = response.errorMessage) }
                is ResponseStatus.Loading -> Unit
            }
        }
        return packages
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
