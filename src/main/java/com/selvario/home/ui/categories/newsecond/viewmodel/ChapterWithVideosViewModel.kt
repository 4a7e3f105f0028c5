/*
 * Holds the state for a screen that lists subjects with their videos for one course and
 * sub-course, taken from the navigation route. Pages of subjects come from the repository with the
 * resource type "videos": the first page replaces the list and later pages are appended. A
 * collector on the shared video state manager keeps each video's completed and bookmark flags in
 * line with the manager, and each loaded page seeds the manager with videos it has no state for.
 * Refresh flags and errors go to a separate common UI state.
 */
package com.selvario.home.ui.categories.newsecond.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.NewCategorySecond
import com.selvario.home.repository.ContentRepository
import com.selvario.models.PagingState
import com.selvario.models.home.SuggestedSubject
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import com.selvario.video.data.VideoState
import com.selvario.video.data.VideoStateManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChapterWithVideosViewModel(
    private val repository: ContentRepository,
    private val videoStateManager: VideoStateManager,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * The route arguments are decoded once at construction, so the course, sub-course, title and
     * type stay fixed for the life of the view model.
     */
    private val route = handle.toRoute<NewCategorySecond>()
    val courseId: String = route.courseId
    val subCourseId: String = route.subCourseId
    val pageTitle: String = route.pageTitle
    val type: String = route.type

    private val _chapterWithVideoPageState = MutableStateFlow(PagingState<SuggestedSubject>())
    val chapterWithVideoPageState: StateFlow<PagingState<SuggestedSubject>> =
        _chapterWithVideoPageState.asStateFlow()

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Keys are subject list indexes and an absent key counts as collapsed; the map is not cleared
     * on reload, so expansion follows positions rather than subjects.
     */
    private val _expandedStatesVideos = mutableStateMapOf<Int, Boolean>()
    val expandedStatesVideos: SnapshotStateMap<Int, Boolean> = _expandedStatesVideos

    init {
        // Clearing the shared trigger here means a later autoTrigger only reloads if something
        // sets the trigger again after this view model was created.
        Trigger.shouldRefreshNewSecondCategory.value = false
        _commonUiState.update { it.copy(isRefreshing = true) }
        observeVideoStateChanges()
        hitMainThings()
    }

    // containPackageId of the first content package returned by the repository
    val contentPackageId: MutableState<String?> = mutableStateOf<String?>(null)

    fun toggleExpandedState(index: Int) {
        // A missing key reads as false, so the first toggle of an index expands it.
        _expandedStatesVideos[index] = !(_expandedStatesVideos[index] ?: false)
    }

    /**
     * Observe centralized video state changes and update UI accordingly
     */
    private fun observeVideoStateChanges() {
        viewModelScope.launch(provideIoDispatcher()) {
            videoStateManager.videoStates.collect { states ->
                updateVideosWithStates(states)
            }
        }
    }

    /**
     * Update video completion and bookmark states from centralized state manager
     */
    private fun updateVideosWithStates(states: Map<String, VideoState>) {
        // Rebuilds every subject's video list inside update, so this cannot interleave with the
        // loaders' own updates. For example, if states holds an entry for a video id with
        // isCompleted true, that video shows completed; a video with no entry keeps its server
        // flags, and a subject whose videos are null stays null.
        _chapterWithVideoPageState.update { current ->
            val updatedItems = current.items.map { subject ->
                subject.copy(videos = subject.videos?.map { video ->
                    val state = states[video.id]
                    if (state != null) {
                        video.copy(
                            completed = state.isCompleted,
                            bookmark  = state.isBookmarked
                        )
                    } else video
                })
            }
            current.copy(items = updatedItems)
        }
    }

    fun autoTrigger() {
        // Reloads only when the flag was set elsewhere, and resets it so one setting causes one
        // reload.
        if (Trigger.shouldRefreshNewSecondCategory.value) {
            Trigger.shouldRefreshNewSecondCategory.value = false
            _commonUiState.update { it.copy(isRefreshing = true) }
            hitMainThings()
        }
    }

    fun hitOnRefresh() {
        _commonUiState.update { it.copy(isRefreshing = true) }
        hitMainThings()
    }

    fun hitMainThings() {
        loadChaptersInitialData()
    }

    fun loadChaptersInitialData() {
        viewModelScope.launch(provideIoDispatcher()) {
            // No page argument is passed, and a success replaces items wholesale, so a refresh
            // drops any pages appended by loadChaptersNextPage. Loading responses change nothing
            // because the caller already set isRefreshing.
            repository.getChapterWithResource(courseId, subCourseId, "videos").collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> { }
                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isRefreshing = false) }
                        // A null body gives an empty list, and missing page numbers default to 1.
                        val data = response.data?.data ?: emptyList()
                        _chapterWithVideoPageState.update {
                            it.copy(
                                items = data,
                                isLoading = false,
                                isError = false,
                                errorMessage = null,
                                currentPage = response.data?.currentPage ?: 1,
                                totalPages = response.data?.totalPages ?: 1
                            )
                        }
                        // The collector only runs again when the manager's states change, so
                        // without this the freshly fetched server flags would show until the next
                        // change.
                        updateVideosWithStates(videoStateManager.videoStates.value)
                        // Initialize video state manager with fetched data
                        initializeVideoStates(data)
                    }
                    is ResponseStatus.Error ->
                        _commonUiState.update {
                            // A first-page error keeps the current items and goes only to the
                            // common UI state, while a next-page error marks the paging state
                            // instead.
                            it.copy(isRefreshing = false, errorMessage = response.errorMessage)
                        }
                }
            }
        }
    }

    /**
     * Initialize video state manager with fetched videos that have no state yet
     */
    private fun initializeVideoStates(subjects: List<SuggestedSubject>) {
        viewModelScope.launch(provideIoDispatcher()) {
            // Runs in its own coroutine, so seeding may finish after the Success branch returns.
            // Any state it adds comes back to the list through the collector.
            subjects.forEach { subject ->
                subject.videos?.forEach { video ->
                    val videoId = video.id ?: ""
                    // Only videos the manager has no state for are seeded from server values. A
                    // state already held there, such as a completion or bookmark changed
                    // elsewhere, wins over the freshly fetched flags, and the load applies it to
                    // the list.
                    val existingState = videoStateManager.getVideoState(videoId)
                    if (existingState == null) {
                        videoStateManager.updateVideoState(
                            videoId = videoId,
                            isCompleted = video.completed,
                            isBookmarked = video.bookmark
                        )
                    }
                }
            }
        }
    }

    fun loadChaptersNextPage() {
        // The check and the flag are set on the calling thread before launch, so a second call
        // made while a page is in flight returns at once.
        if (_chapterWithVideoPageState.value.isLoading) return
        _chapterWithVideoPageState.update { it.copy(isLoading = true) }
        viewModelScope.launch(provideIoDispatcher()) {
            // For example, with currentPage 2 this requests page 3, and on success currentPage
            // becomes 3 and the new subjects follow the old ones.
            val nextPage = _chapterWithVideoPageState.value.currentPage + 1
            repository.getChapterWithResource(courseId, subCourseId, "videos", nextPage)
                .collect { response ->
                    when (response) {
                        is ResponseStatus.Loading -> _chapterWithVideoPageState.update { it.copy(isLoading = true) }
                        is ResponseStatus.Success -> {
                            val data = response.data?.data ?: emptyList()
                            _chapterWithVideoPageState.update {
                                // Items are only appended, not de-duplicated. Expansion indexes of
                                // earlier rows stay valid because new rows only go at the end.
                                it.copy(items = it.items + data, isLoading = false, currentPage = nextPage, isError = false, errorMessage = null)
                            }
                            updateVideosWithStates(videoStateManager.videoStates.value)
                            // Initialize new videos in state manager
                            initializeVideoStates(data)
                        }
                        is ResponseStatus.Error ->
                            _chapterWithVideoPageState.update {
                                // currentPage is left unchanged, so the next call retries the same
                                // page.
                                it.copy(isLoading = false, isError = true, errorMessage = response.errorMessage)
                            }
                    }
                }
        }
    }

    /**
     * This parameter type hides the route-derived type property inside this method. Progress goes
     * to isLoading in the common UI state, not to isRefreshing.
     */
    fun getContentPackageId(id: String, type: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getContentPackageId(id, type).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }
                    is ResponseStatus.Success -> {
                        // The value becomes null when the body is missing or the returned list is
                        // empty.
                        contentPackageId.value = response.data?.data?.firstOrNull()?.containPackageId
                        _commonUiState.update { it.copy(isLoading = false) }
                    }
                    is ResponseStatus.Error ->
                        _commonUiState.update { it.copy(isLoading = false, errorMessage = response.errorMessage) }
                }
            }
        }
    }

    fun clearError() {
        // Only the message is cleared; the loading and refreshing flags keep their values.
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
