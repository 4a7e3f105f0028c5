/*
 * Backs a video-playing screen. It reads the typed route from the SavedStateHandle, decodes the
 * video details passed as JSON, and seeds the bookmark, complete and download action states from
 * the shared VideoStateManager cache or from those details. Construction then fetches streaming
 * details and the related video list. Repository flows are collected by collector objects that are
 * given this ViewModel, which exposes internal mutable flows for them, while the UI reads the
 * read-only StateFlow and Compose State views. onCleared cancels the jobs tracked by launchSafe
 * and releases the player hosts.
 */
package com.selvario.video.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import norderio.videoplayer.host.MediaPlayerHost
import com.midalio.platform
import com.selvario.common.encrypter.Stream
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.Video
import com.selvario.home.repository.ContentRepository
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.content.VideoDetailsRequest
import com.selvario.models.home.VideosResponse
import com.selvario.status.di.provideIoDispatcher
import com.selvario.video.data.StreamingData
import com.selvario.video.data.VideoStateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json

class NewVideoViewModel(
    private val repository: ContentRepository,
    private val localStorage: SLocalStoreRepository,
    internal val videoStateManager: VideoStateManager,
    private val handle: SavedStateHandle,
) : ViewModel() {

    /**
     * toRoute rebuilds the typed navigation arguments from the handle; videoDetails is a JSON
     * string, and decodeFromString throws on malformed input, so a bad route fails construction
     * itself.
     */
    private val route: Video = handle.toRoute<Video>()
    val videoId: String = route.videoId
    private val videoDetailsString: String = route.videoDetails
    val videoDetailsView = Json.decodeFromString(VideosResponse.serializer(), videoDetailsString)

    val authToken = localStorage.getDataSync("token")
    val shouldShowLastBackOption = mutableStateOf(false)

    private val _downloadState = MutableStateFlow<VideoActionState?>(null)
    val downloadState = _downloadState.asStateFlow()

    /**
     * The inactive default is replaced in init by initializeStates before any request can update
     * it; internal visibility lets the collector classes reach it.
     */
    internal val _bookmarkState = MutableStateFlow(
        VideoActionState(
            type = VideoActionType.BOOKMARK,
            isActive = false
        )
    )
    val bookmarkState = _bookmarkState.asStateFlow()

    internal val _completeState = MutableStateFlow(
        VideoActionState(
            type = VideoActionType.COMPLETE,
            isActive = false
        )
    )
    val completeState = _completeState.asStateFlow()

    /**
     * SharingStarted.Eagerly starts collecting at once in viewModelScope, so each profile field
     * reads null until storage emits its first value.
     */
    val fullName = localStorage.getData("name")
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val email = localStorage.getData("email")
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val phoneNumber = localStorage.getData("phoneNumber")
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val studentId = localStorage.getData("studentId")
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Starts from the details decoded out of the route.
     */
    private val _videoDetails = MutableStateFlow(videoDetailsView)
    val videoDetails = _videoDetails.asStateFlow()

    internal val _videoStream = MutableStateFlow<StreamingData?>(null)
    val videoStream = _videoStream.asStateFlow()

    internal val _youtubeId = MutableStateFlow<String?>(null)
    val youtubeId = _youtubeId.asStateFlow()

    internal val _videoList = MutableStateFlow<List<VideosResponse>?>(null)
    val videoList = _videoList.asStateFlow()

    private val _contentPackageId = MutableStateFlow<String?>(null)
    val contentPackageId = _contentPackageId.asStateFlow()

    private val _videoPlayerHost = mutableStateOf<MediaPlayerHost?>(null)
    val videoPlayerHost: androidx.compose.runtime.State<MediaPlayerHost?> = _videoPlayerHost

    private val _videoPlayerHostDesktop = mutableStateOf<MediaPlayerHost?>(null)
    val videoPlayerHostDesktop: androidx.compose.runtime.State<MediaPlayerHost?> = _videoPlayerHostDesktop

    internal val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Holds the jobs started through launchSafe; each removes itself on completion, and whatever
     * remains is cancelled in onCleared.
     */
    private val activeJobs = mutableListOf<Job>()

    init {
        // A missing id falls back to an empty key, which is still used for the cache lookup and
        // write below.
        val videoId = videoDetailsView.id ?: ""
        val existingState = videoStateManager.getVideoState(videoId)
        // Cached state takes priority over the decoded flags: a cached bookmark of true with
        // details saying false gives true; with no cache and a null bookmark it gives false.
        val initialBookmarkState = existingState?.isBookmarked ?: (videoDetailsView.bookmark ?: false)
        val initialCompleteState = existingState?.isCompleted ?: (videoDetailsView.completed ?: false)
        initializeStates(
            isBookmarked = initialBookmarkState,
            isCompleted = initialCompleteState,
            isDownloaded =  false
        )

        // Seeds the cache only when it has no entry, so an entry written earlier is never
        // overwritten here; note the argument order is completed, then bookmarked.
        if (existingState == null) {
            videoStateManager.updateVideoState(videoId, initialCompleteState, initialBookmarkState)
        }

        initializeVideoStream()
        // Clearing the trigger before the first load keeps a later autoTrigger call from repeating
        // this load until the flag is raised again.
        Trigger.shouldRefreshVideoPlayingScreen.value = false
        loadRelatedVideos()
    }

    fun toggleBookmark(videoId: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            // The action shows its spinner while the request runs; the collector then takes the
            // bookmark (and completion) the service reports.
            _bookmarkState.value = _bookmarkState.value.copy(isLoading = true)
            repository.setMarkAsBookmark(videoId).collect(ToggleBookmarkCollector(this@NewVideoViewModel, videoId))
        }
    }

    fun markComplete(videoId: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            // As with bookmarking, the spinner is shown while the request runs, and the collector
            // handles the outcome for this id.
            _completeState.value = _completeState.value.copy(isLoading = true)
            repository.setMarkAsComplete(videoId).collect(MarkCompleteCollector(this@NewVideoViewModel, videoId))
        }
    }

    /**
     * Each call rebuilds all three states with isEnabled true, which also drops any isLoading
     * flag; a download is either 100 percent when isDownloaded is true or 0 when it is false.
     */
    fun initializeStates(isBookmarked: Boolean, isCompleted: Boolean, isDownloaded: Boolean) {
        _bookmarkState.value = VideoActionState(VideoActionType.BOOKMARK, isBookmarked, isEnabled = true)
        _completeState.value = VideoActionState(VideoActionType.COMPLETE, isCompleted, isEnabled = true)

        if (isDownloaded) {
            _downloadState.value = VideoActionState(VideoActionType.DOWNLOAD, isActive = true, progress = 100f, isEnabled = true)
        } else {
            _downloadState.value = VideoActionState(VideoActionType.DOWNLOAD, isActive = false, progress = 0f, isEnabled = true)
        }
    }

    /**
     * Runs the block on the IO dispatcher, catching exceptions inside the coroutine, and records
     * the job so onCleared can cancel it.
     */
    private fun launchSafe(block: suspend CoroutineScope.() -> Unit): Job {
        val job = viewModelScope.launch(provideIoDispatcher()) {
            try {
                block()
            } catch (e: Exception) {
                // A failing block must not bring down the scope
            }
        }
        activeJobs.add(job)
        // The removal is launched in viewModelScope, whose default dispatcher is the main one, so
        // the list is changed from the main thread and not from the IO thread where the job ended.
        job.invokeOnCompletion { viewModelScope.launch { activeJobs.remove(job) } }
        return job
    }

    private fun initializeVideoStream() {
        // At start, streaming data is requested only from the dynamic endpoint.
        getDynamicVideoDetails()
    }

    /**
     * Requests related videos only when course, subCourse and subject are all non-null and
     * non-empty; for example, a subject of "" means no request is made.
     */
    private fun loadRelatedVideos() {
        val course = videoDetailsView.course
        if (!course.isNullOrEmpty()) {
            val subCourse = videoDetailsView.subCourse
            if (!subCourse.isNullOrEmpty()) {
                val subject = videoDetailsView.subject
                if (!subject.isNullOrEmpty()) {
                    getVideos(course, subCourse, subject)
                }
            }
        }
    }

    /**
     * Reloads related videos once each time the shared trigger is raised; the flag is reset first,
     * so repeated calls do nothing until it is set again.
     */
    fun autoTrigger() {
        if (Trigger.shouldRefreshVideoPlayingScreen.value) {
            Trigger.shouldRefreshVideoPlayingScreen.value = false
            loadRelatedVideos()
        }
    }

    private fun getYoutubeVideoDetails() {
        launchSafe {
            // The request carries the route's videoId, the Stream values and the platform name;
            // the dynamic and S3 fetchers build the same request.
            val data = VideoDetailsRequest(
                videoId = videoId,
                publicKey = Stream.publicKey,
                q = Stream.q,
                r = Stream.r,
                platform = platform.name.toString()
            )
            // Exceptions thrown by the flow are dropped without calling showError.
            try {
                repository.getYoutubeStreamingDetails(data).collect(YoutubeVideoDetailsCollector(this@NewVideoViewModel))
            } catch (e: Exception) {
                // Streaming errors are ignored here
            }
        }
    }

    private fun getDynamicVideoDetails() {
        launchSafe {
            val data = VideoDetailsRequest(
                videoId = videoId,
                publicKey = Stream.publicKey,
                q = Stream.q,
                r = Stream.r,
                platform = platform.name.toString()
            )
            try {
                repository.getDynamicStreamingDetails(data).collect(DynamicVideoDetailsCollector(this@NewVideoViewModel))
            } catch (e: Exception) {
                // Streaming errors are ignored here
            }
        }
    }

    private fun getS3VideoDetails() {
        launchSafe {
            val data = VideoDetailsRequest(
                videoId = videoId,
                publicKey = Stream.publicKey,
                q = Stream.q,
                r = Stream.r,
                platform = platform.name.toString()
            )
            try {
                repository.getS3StreamingDetails(data).collect(S3VideoDetailsCollector(this@NewVideoViewModel))
            } catch (e: Exception) {
                // Streaming errors are ignored here
            }
        }
    }

    private fun getVideos(courseId: String, subCourseId: String, subjectId: String) {
        viewModelScope.launch(provideIoDispatcher()) {
            // Launched directly rather than through launchSafe, so this job is not tracked in
            // activeJobs and exceptions from the flow are not caught here.
            repository.getVideos(courseId, subCourseId, subjectId).collect(VideosCollector(this@NewVideoViewModel))
        }
    }

    fun getContentPackageId(id: String, type: String) {
        // Runs on viewModelScope's default dispatcher and maps each response status onto
        // commonUiState; Loading sets the spinner and Error stores the message and clears the
        // spinner.
        viewModelScope.launch {
            repository.getContentPackageId(id = id, type = type).collect { resource ->
                when(resource) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.value = _commonUiState.value.copy(isLoading = true)
                    }
                    is ResponseStatus.Error -> {
                        _commonUiState.value = _commonUiState.value.copy(
                            errorMessage = resource.errorMessage,
                            isLoading = false
                        )
                    }
                    is ResponseStatus.Success -> {
                        _commonUiState.value = _commonUiState.value.copy(isLoading = false)
                        // Takes containPackageId from the first entry only; an empty or null list
                        // leaves the id null.
                        _contentPackageId.value = resource.data?.data?.firstOrNull()?.containPackageId
                    }
                }
            }
        }
    }

    fun hitMarkAsComplete() {
        viewModelScope.launch(provideIoDispatcher()) {
            // Uses the decoded details' id instead of a caller-supplied one, and returns without
            // any request when that id is null.
            val videoRequestId = videoDetailsView.id ?: return@launch
            repository.setMarkAsComplete(videoRequestId).collect(MarkAsCompleteCollector(this@NewVideoViewModel))
        }
    }

    fun showError(s: String) {
        // update applies the copy atomically and keeps isLoading and the other fields as they are.
        _commonUiState.update {
            it.copy(errorMessage = s)
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Cancels tracked jobs and clears the list, then drops the player hosts; the mobile host is
     * paused before it is released, while the desktop one is only set to null.
     */
    override fun onCleared() {
        // Cancel any active jobs
        activeJobs.forEach { it.cancel() }
        activeJobs.clear()

        _videoPlayerHost.value?.pause()
        _videoPlayerHost.value = null
        _videoPlayerHostDesktop.value = null
    }
}
