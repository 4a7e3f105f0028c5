/*
 * Loads four kinds of content for one course (sub-courses with analytics and a link, notes, videos
 * and tests) and exposes them as state for a tabbed screen. The course id and title come from the
 * navigation route. Construction starts the first load, and autoTrigger reloads when the shared
 * refresh trigger is set. Each fetch collects its repository flow, stores the data, raises a
 * present flag for a non-empty result and sets its gotResponseFrom flag, then calls updateLoading.
 * That call ends loading and picks the first tab only once all four flags are set, while a
 * separate lookup resolves a content package id and drives the verification spinner.
 */
package com.selvario.home.ui.categories.first.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.CategoryFirst
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.NotesResponse
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.SubCourseId
import com.selvario.models.home.VideosResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CategoriesFirstViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
) : ViewModel() {
    /**
     * Decodes the CategoryFirst navigation arguments held in the saved state handle; courseId,
     * pageTitle and isPurchased below are read from it once, at construction.
     */
    private val route = handle.toRoute<CategoryFirst>()

    val courseId = route.courseId
    val pageTitle = route.pageTitle
    val isPurchased = route.isPurchased
    /**
     * Null means no successful sub-course answer yet; an empty list means the request succeeded
     * with nothing in it.
     */
    private val _subCourses = MutableStateFlow<List<SubCourseId>?>(null)
    private val link = MutableStateFlow<String?>(null)
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()
    private val _analytics = MutableStateFlow<List<HomeAnalytics>?>(null)
    val analytics = _analytics.asStateFlow()
    /**
     * Notes, tests and videos are Compose state rather than flows, so the screen reads them
     * directly; each stays null until a successful response carries data.
     */
    private val _notes = mutableStateOf<List<NotesResponse>?>(null)
    val notes: State<List<NotesResponse>?> get() = _notes
    private val _testLists = mutableStateOf<List<StudyTestResponse>?>(null)
    val testLists: State<List<StudyTestResponse>?> get() = _testLists
    private val _videoList = mutableStateOf<List<VideosResponse>?>(null)
    val videoList: State<List<VideosResponse>?> get() = _videoList
    /**
     * Each of these flags says whether a tab has items; they turn true only on a Success with a
     * non-empty list and are reset only by autoTrigger.
     */
    var isNotePresent = mutableStateOf(false)
    var isTopicPresent = mutableStateOf(false)
    var isVideoPresent = mutableStateOf(false)
    var isTestPresent = mutableStateOf(false)
    /**
     * Index of the tab to show first: 0 topics, 1 videos, 2 notes, 3 tests, or null if no tab has
     * content.
     */
    var initiallySelected = mutableStateOf<Int?>(null)

    /**
     * One flag per request, set on either Success or Error; updateLoading acts only once all four
     * are true.
     */
    private var gotResponseFromVideos = false
    private var gotResponseFromNotes = false
    private var gotResponseFromSubCourses = false
    private var gotResponseFromTests = false

    init {
        // Clearing the shared trigger before the first load keeps a stale refresh request from
        // making autoTrigger fetch everything again right after construction.
        Trigger.shouldRefreshFirstCategory.value = false
        getAllContent()
    }

    fun getSubCourses() = _subCourses.asStateFlow()
    fun getLinkState() = link.asStateFlow()

    private val contentPackageId: MutableState<String?> = mutableStateOf(null)


    /**
     * Reloads only when the shared trigger was set elsewhere, and clears it first so repeated
     * calls cause one reload. Presence and response flags are reset so updateLoading waits for the
     * fresh answers; lists, errors and initiallySelected keep their old values until new responses
     * replace them.
     */
    fun autoTrigger() {
        if (Trigger.shouldRefreshFirstCategory.value) {
            Trigger.shouldRefreshFirstCategory.value = false
            isTestPresent.value = false
            isTopicPresent.value = false
            isVideoPresent.value = false
            isNotePresent.value = false
            gotResponseFromVideos = false
            gotResponseFromNotes = false
            gotResponseFromSubCourses = false
            gotResponseFromTests = false
            getAllContent()
        }
    }

    private fun getAllContent() {
        viewModelScope.launch(provideIoDispatcher()){
            // Loading is switched on here and switched off only in updateLoading, after all four
            // responses have arrived.
            _commonUiState.update { it.copy(isLoading = true) }
            // Each async body only launches its own viewModelScope coroutine and returns, so
            // awaitAll finishes as soon as the four are started; the gotResponseFrom flags, not
            // this call, track when the answers arrive.
            awaitAll(
                async { getSubCourses(courseId) },
                async { getNotes(courseId) },
                async { getVideos(courseId) },
                async { getTests(courseId) },
            )
        }
    }

    // Once every request has answered, stop loading and preselect the first tab that has content.
    private fun updateLoading() {
        // Example: with topics and videos empty and notes and tests non-empty, initiallySelected
        // becomes 2. The chain stops at the first present tab in the order topics, videos, notes,
        // tests.
        if (gotResponseFromSubCourses && gotResponseFromNotes && gotResponseFromVideos && gotResponseFromTests) {
            _commonUiState.update { it.copy(isLoading = false) }
            if (isTopicPresent.value) {
                initiallySelected.value = 0
            } else if (isVideoPresent.value){
                initiallySelected.value = 1
            } else if (isNotePresent.value){
                initiallySelected.value = 2
            } else if (isTestPresent.value){
                initiallySelected.value = 3
            }
        }
    }

    private fun getSubCourses(courseId: String) {
        viewModelScope.launch {
            // Loading emissions are ignored. Success and Error both count as an answer, so one
            // failed request does not keep the screen loading.
            repository.getSubCoursesList(courseId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        // The message replaces any earlier one, so with several failures the last
                        // to arrive is the one kept until clearError.
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                            )
                        }
                        gotResponseFromSubCourses = true
                        updateLoading()
                    }

                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        // link and analytics are assigned even when null, which clears earlier
                        // values; the sub-course list is replaced only when the response carries
                        // one.
                        link.value = response.data?.link
                        _analytics.value = response.data?.analytics
                        response.data?.data?.let {
                            if (it.isNotEmpty()) {
                                isTopicPresent.value = true
                            }
                            _subCourses.value = it
                        }
                        gotResponseFromSubCourses = true
                        updateLoading()
                    }
                }
            }
        }
    }

    private fun getNotes(courseId: String) {
        viewModelScope.launch {
            repository.getNotes(courseId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                            )
                        }
                        gotResponseFromNotes = true
                        updateLoading()
                    }

                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        // A Success without data leaves the previous notes and isNotePresent
                        // untouched but still counts as answered.
                        response.data?.data?.let {
                            _notes.value = it.notes
                            if (it.notes?.isNotEmpty() == true) {
                                isNotePresent.value = true
                            }
                        }
                        gotResponseFromNotes = true
                        updateLoading()
                    }
                }
            }
        }
    }

    private fun getVideos(courseId: String) {
        viewModelScope.launch {
            repository.getVideos(courseId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                            )
                        }
                        gotResponseFromVideos = true
                        updateLoading()
                    }

                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        response.data?.data?.let {
                            // Videos may be null or empty; only a non-empty list sets
                            // isVideoPresent and so makes the video tab eligible for first
                            // selection.
                            _videoList.value = it.videos
                            if (it.videos?.isNotEmpty() == true) {
                                isVideoPresent.value = true
                            }
                        }
                        gotResponseFromVideos = true
                        updateLoading()
                    }
                }
            }
        }
    }

    private fun getTests(courseId: String) {
        viewModelScope.launch {
            repository.getTests(courseId).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                            )
                        }
                        gotResponseFromTests = true
                        updateLoading()
                    }

                    is ResponseStatus.Loading -> Unit
                    is ResponseStatus.Success -> {
                        response.data?.data?.let {
                            // Tests follow the same rule: a null or empty list is stored but
                            // leaves isTestPresent false.
                            _testLists.value = it.tests
                            if (it.tests?.isNotEmpty() == true) {
                                isTestPresent.value = true
                            }
                        }
                        gotResponseFromTests = true
                        updateLoading()
                    }
                }
            }
        }
    }

    /**
     * Returns the mutable state itself, so the caller can observe the id and also write to it; it
     * holds null until a lookup succeeds.
     */
    fun getContentPackageId() = contentPackageId

    /**
     * Looks up the package for the given id and type. Loading turns isVerificationLoading on, and
     * both Success and Error turn it off again.
     */
    fun getContentPackageId(id: String, type: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getContentPackageId(id, type).collect { response ->
                when (response) {
                    is ResponseStatus.Error -> {
                        // Clear isVerificationLoading on error as well, so the dialog spinner never
                        // stays on after a failure.
                        _commonUiState.update {
                            it.copy(
                                errorMessage = response.errorMessage,
                                isVerificationLoading = false
                            )
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update {
                            it.copy(
                                isVerificationLoading = true
                            )
                        }
                    }

                    is ResponseStatus.Success -> {
                        // Only the first entry's containPackageId is kept; an empty or missing
                        // list stores null, overwriting any earlier id.
                        contentPackageId.value = response.data?.data?.getOrNull(0)?.containPackageId

                        _commonUiState.update {
                            it.copy(
                                isVerificationLoading = false
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets only errorMessage and leaves both loading flags as they are; any later failure sets
     * it again.
     */
    fun clearError() {
        _commonUiState.update {
            it.copy(
                errorMessage = null
            )
        }
    }
}
