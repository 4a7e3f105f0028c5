/*
 * Backs a dashboard screen. It exposes profile values read from local storage as StateFlows and
 * holds the state of a profile form. It also loads home, notice board, zoom and profile-update
 * results through repository flows, each collected by a collector object that receives this view
 * model, which is why much of the backing state is internal rather than private. Loading begins in
 * init: isLoading is raised, then hitMainThings clears two response flags and starts the home and
 * notice board requests. updateLoading drops the loading and refreshing indicators only once both
 * flags are true. Alongside this, a zoom socket stream can seed one live-class entry, and
 * video-state changes are copied onto the suggested videos.
 */
package com.selvario.home.dashboard.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import norderio.network.connectivitymonitor.ConnectivityMonitor
import norderio.network.connectivitymonitor.ConnectivityStatus
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.constant.PrefAction
import com.selvario.home.dashboard.event.OpenZoomEvent
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.HomeZoomLiveRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.content.CaseLawResponse
import com.selvario.models.content.CourseId
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.BannerResponseWrapper
import com.selvario.models.home.CategoriesWithCourses
import com.selvario.models.home.Course
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.HomeResponseWrapper
import com.selvario.models.home.NoticeList
import com.selvario.models.home.SuggestedSubject
import com.selvario.models.home.TopReviews
import com.selvario.models.home.UserProfileUpdateRequest
import com.selvario.models.home.VideosResponse
import com.selvario.models.zoom.ZoomListResponse
import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.models.zoom.ZoomSignatureResponse
import com.selvario.status.di.provideIoDispatcher
import com.selvario.video.data.VideoState
import com.selvario.video.data.VideoStateManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val localStorage: SLocalStoreRepository,
    private val repository: HomeRepository,
    private val contentRepository: ContentRepository,
    internal val videoStateManager: VideoStateManager,
    private val homeZoomLiveRepository: HomeZoomLiveRepository,
    private val prefAction: PrefAction
) : ViewModel() {
    /**
     * Eagerly starts reading storage as soon as the view model is built and keeps the latest
     * value; it reads null until storage first emits.
     */
    val fullName: StateFlow<String?> = localStorage.getData("name").stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    /**
     * WhileSubscribed(5000) keeps the storage read alive for five seconds after the last collector
     * leaves, so a brief resubscription does not restart it; the value is null until the first
     * emission.
     */
    val phoneNumber: StateFlow<String?> = localStorage.getData("phoneNumber").stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )

    val shouldShowDialog = mutableStateOf(false)

    /**
     * Holds only the typed part of the roll number; submitData adds the fixed prefix before
     * sending.
     */
    private val _rollNumber = MutableStateFlow("")
    val rollNumber: StateFlow<String> = _rollNumber.asStateFlow()

    private val _university = MutableStateFlow("")
    private val _college = MutableStateFlow("")
    /**
     * Starts at "Bachelor's" rather than empty, unlike the other form fields.
     */
    private val _educationLevel = MutableStateFlow("Bachelor's")

    private val _passedYear = MutableStateFlow("")

    /**
     * The three checkbox states are sent in this order as the last three arguments of the profile
     * update request.
     */
    private val _isOption1Checked = MutableStateFlow(false)
    private val _isOption2Checked = MutableStateFlow(false)
    private val _isOption3Checked = MutableStateFlow(false)

    val university = _university.asStateFlow()
    val college = _college.asStateFlow()
    val educationLevel = _educationLevel.asStateFlow()
    val passedYear = _passedYear.asStateFlow()

    val isOption1Checked = _isOption1Checked.asStateFlow()
    val isOption2Checked = _isOption2Checked.asStateFlow()
    val isOption3Checked = _isOption3Checked.asStateFlow()

    fun onUniversityChanged(value: String) {
        _university.value = value
    }

    fun onCollegeChanged(value: String) {
        _college.value = value
    }

    fun onEducationLevelChanged(value: String) {
        _educationLevel.value = value
    }

    fun onOption1Changed(isChecked: Boolean) {
        _isOption1Checked.value = isChecked
    }

    fun onOption2Changed(isChecked: Boolean) {
        _isOption2Checked.value = isChecked
    }

    fun onOption3Changed(isChecked: Boolean) {
        _isOption3Checked.value = isChecked
    }

    fun onRollNumberChanged(value: String) {
        _rollNumber.value = value
    }

    /**
     * Picking "Not completed yet" clears any roll number already typed, because submitData sends
     * no roll number for that choice; picking a year leaves the roll number as it is. The string
     * must match the first entry of passedYearOptions and the check in submitData exactly.
     */
    fun onPassedYearChanged(value: String) {
        _passedYear.value = value

        if (value == "Not completed yet") {
            _rollNumber.value = ""
        }
    }

    val universityOptions = listOf("Tribhuwan University", "Purbanchal University", "Kathmandu University", "Nepal Open University, Lalitpur", "Mid-West University, Surkhet", "Other")

    val collegeOptions = listOf(
        "Nepal Law Campus, Kathmandu",
        "Kathmandu School of Law, Bhaktapur",
        "National Law College, Lalitpur",
        "Prithvi Narayan Campus, Pokhara",
        "Mahendra Multiple Campus, Dharan",
        "Shree Mahendra Bindeshwari Multiple Campus, Rajbiraj",
        "Mahendra Ratna Multiple Campus, llam",
        "Mahendra Multiple Campus, Nepalgunj",
        "PU. College of Law, Biratnagar",
        "Bright Vision College, Biratnagar",
        "Butwal Multiple Campus, Butwal",
        "Janta Law Campus, Biratnagar",
        "Harikhetan Multiple Campus, Birgunj",
        "Chakrabarti HaBi Education Academy, Kathmandu",
        "Nepal Open University, Lalitpur",
        "Mid-West University, Surkhet, Graduate School of Law",
        "other"
    )

    /**
     * The list is the "Not completed yet" entry followed by the years 2082 down to 2060 inclusive,
     * which is 23 years and 24 entries in all.
     */
    val passedYearOptions = listOf(
        "Not completed yet"
    ) + (2082 downTo 2060).map { it.toString() }

    /**
     * Consumes the global Trigger flag: it is reset before reloading, so a second call reloads
     * nothing until the flag is raised again. This path shows the full loading indicator
     * (isLoading), not the refresh one.
     */
    fun autoTrigger() {
        if (Trigger.shouldRefreshHome.value) {
            Trigger.shouldRefreshHome.value = false

            _commonUiState.update {
                it.copy(
                    isLoading = true,
                )
            }

            hitMainThings()
        }
    }

    val profilePicture: StateFlow<String?> = localStorage.getData("imageUri").stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        null
    )

    val email: StateFlow<String?> = localStorage.getData("email").stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    val studentId: StateFlow<String?> = localStorage.getData("studentId").stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    /**
     * Started eagerly so the socket data is collected from construction onward, which lets the
     * collector in init react to the first emission.
     */
    val zoomListFromSocket: StateFlow<ZoomListResponseWrapper?> = homeZoomLiveRepository
        .getZoomDataFlow()
        .stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    internal val _suggestedSubjects = mutableStateOf<List<SuggestedSubject>?>(null)

    val suggestedSubjects: State<List<SuggestedSubject>?> get() = _suggestedSubjects

    internal val _currentLiveGoData = MutableStateFlow<ZoomSignatureResponse?>(null)
    val currentLiveGoData: StateFlow<ZoomSignatureResponse?> = _currentLiveGoData.asStateFlow()

    /**
     * A shared flow with no replay: an event emitted while nothing collects is not kept for later
     * collectors.
     */
    internal val _zoomResponseEvent = MutableSharedFlow<OpenZoomEvent?>()
    val zoomResponseEvent = _zoomResponseEvent.asSharedFlow()

    internal val _analytics = MutableStateFlow<List<HomeAnalytics>?>(null)
    val analytics: StateFlow<List<HomeAnalytics>?> = _analytics.asStateFlow()

    // Zoom meetings
    internal val _zoomMeeting = MutableStateFlow(ZoomListResponse())
    val zoomMeetingResult: StateFlow<ZoomListResponse> = _zoomMeeting.asStateFlow()

    internal val _zoomMeetings = MutableStateFlow<List<ZoomListResponse>>(emptyList())
    val zoomMeetingsResult: StateFlow<List<ZoomListResponse>> = _zoomMeetings.asStateFlow()

    // Notices
    internal val _liveNotices = MutableStateFlow<List<NoticeList>>(emptyList())
    val liveNotices: StateFlow<List<NoticeList>> = _liveNotices.asStateFlow()

    // Live tests
    internal val _liveTests = MutableStateFlow<List<StudyTestResponse>>(emptyList())
    val liveTestsResult: StateFlow<List<StudyTestResponse>> = _liveTests.asStateFlow()

    internal val _suggestedCaseLawResponse = mutableStateOf<List<CaseLawResponse>?>(null)
    internal val _suggestedVideos = MutableStateFlow<List<VideosResponse>?>(null)
    internal val _topReviews = mutableStateOf<List<TopReviews>?>(null)
    internal val _courses = MutableStateFlow<List<CourseId>?>(null)
    internal val _categoriesWithCourses = MutableStateFlow<List<CategoriesWithCourses>?>(null)
    private val _courseResponse = mutableStateOf<Course?>(null)
    internal val _noticeBoardResponse = mutableStateOf<List<NoticeList>?>(null)
    private val _homeResponse = MutableStateFlow<HomeResponseWrapper?>(null)
    internal val _bannerResponse = MutableStateFlow<List<BannerResponseWrapper>?>(null)

    val suggestedCaseLawResponse: State<List<CaseLawResponse>?> get() = _suggestedCaseLawResponse
    val suggestedVideos: StateFlow<List<VideosResponse>?> get() = _suggestedVideos.asStateFlow()
    val topReviews: State<List<TopReviews>?> get() = _topReviews
    val courses: StateFlow<List<CourseId>?> get() = _courses.asStateFlow()
    val categoriesWithCourses: StateFlow<List<CategoriesWithCourses>?> get() = _categoriesWithCourses.asStateFlow()
    val courseResponse: State<Course?> get() = _courseResponse
    val noticeBoardResponse: State<List<NoticeList>?> get() = _noticeBoardResponse
    val homeResponse: StateFlow<HomeResponseWrapper?> get() = _homeResponse.asStateFlow()

    val bannerResponse: StateFlow<List<BannerResponseWrapper>?> get() = _bannerResponse.asStateFlow()

    /**
     * Loading, refreshing, zoom-loading and error state all live in this one object; every write
     * goes through update with copy, so changing one field keeps the others.
     */
    internal val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()
    /**
     * The monitor's status flow is exposed as it is; this class does not collect or change it.
     */
    val connectivityMonitor = ConnectivityMonitor.instance

    val connectivityStatus: StateFlow<ConnectivityStatus> = connectivityMonitor.status


    // Track which API calls have returned
    internal var gotResponseFromHome = false
    /**
     * Only the home and notice board flags are reset and checked by this class; the courses and
     * zoom flags are not read here.
     */
    internal var gotResponseFromNoticeBoard = false
    internal var gotResponseFromCourses = false
    internal var gotResponseFromZoom = false

    /**
     * Raises isRefreshing instead of isLoading, so a pull-to-refresh shows its own indicator while
     * the same requests run again.
     */
    fun hitOnRefresh() {
        _commonUiState.update {
            it.copy(
                isRefreshing = true,
            )
        }
        hitMainThings()
    }

    /**
     * The flags are cleared before the requests start, so a flag left true from an earlier round
     * cannot let updateLoading end loading before this round's responses arrive.
     */
    fun hitMainThings() {
        gotResponseFromNoticeBoard = false
        gotResponseFromHome = false
        getHome()
        getNoticeBoard()
    }

    /**
     * Clears both isLoading and isRefreshing together, so it ends either kind of reload. If only
     * one of the two responses has arrived, it changes nothing.
     */
    internal fun updateLoading() {
        if (gotResponseFromHome && gotResponseFromNoticeBoard) {
            _commonUiState.update {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                )
            }
        }
    }

    /**
     * Course results go to CoursesCollector in the view model scope, on the default dispatcher
     * like getHome.
     */
    private fun loadCourses() {
        viewModelScope.launch {
            contentRepository.getCoursesList().collect(CoursesCollector(this@DashboardViewModel))
        }
    }

    /**
     * isLoading is set before hitMainThings, so the screen shows loading until both the home
     * and notice board responses arrive.
     */
    init {
        _commonUiState.update {
            it.copy(
                isLoading = true,
            )
        }

        // This collection lasts as long as viewModelScope and clears the zoom loading indicator
        // after every emission, including null ones and ones with an empty data list.
        viewModelScope.launch {
            zoomListFromSocket.collect { socketData ->
                if (socketData != null) {
                    // Only the first meeting in the socket payload is used; any others are
                    // ignored.
                    val data = socketData.data?.firstOrNull()
                    if (data != null) {
                        // The socket entry is added only while the list is empty. Once one entry
                        // exists, later socket emissions do not replace or update it. A null
                        // counter becomes id 0. A null counter or a counter of 0 gets the bare
                        // "Live Class" title.
                        if (_liveTests.value.isEmpty()) {
                            _liveTests.update {
                                listOf(
                                    StudyTestResponse(
                                        id = (socketData.counter ?: 0).toString(),
                                        testId = data.id,
                                        type = "",
                                        title = if ((socketData.counter ?: 0) == 0) "Live Class" else "Live Class: ${socketData.counter}",
                                        description = "",
                                        duration = 999,
                                        mnWord = 0,
                                        testStartDateTime = data.startsAt,
                                        testEndDateTime = data.endsAt,
                                        courseId = data.subjectId,
                                        ouvTestId = 0
                                    )
                                )
                            }
                        }
                    }
                }

                setZoomLoading(false)
            }
        }

        // Video-state observation starts before the first load, so states published while home
        // data is in flight are applied once suggested videos exist.
        observeVideoStateChanges()
        hitMainThings()
    }

    /**
     * Every emission of the state map rewrites the suggested video list through
     * updateVideosWithStates.
     */
    private fun observeVideoStateChanges() {
        viewModelScope.launch {
            videoStateManager.videoStates.collect { states ->
                updateVideosWithStates(states)
            }
        }
    }

    // Applies the completed/bookmarked flags of the tracked video states to the suggested videos
    internal fun updateVideosWithStates(states: Map<String, VideoState>) {
        // A null list stays null. Otherwise only videos with an entry in the map change: with
        // states containing "v1" completed and not bookmarked, video "v1" gets completed = true
        // and bookmark = false, and every other video is kept unchanged.
        _suggestedVideos.update { currentState ->
            currentState?.map { video ->
                val state = states[video.id]
                if (state != null) {
                    video.copy(
                        completed = state.isCompleted,
                        bookmark = state.isBookmarked
                    )
                } else {
                    video
                }
            }
        }
    }

    internal fun initializeVideoStates(subjects: List<VideosResponse>) {
        // Hands the list to seedVideoStates on the IO dispatcher, off the main thread.
        viewModelScope.launch(provideIoDispatcher()) {
            // Initialize state for each video once
            seedVideoStates(subjects)
        }
    }

    // Collected on the UI dispatcher, as the notice board is: written from a background thread
    // before the screen's first composition applied, the suggested laws were lost.
    fun getHome() {
        viewModelScope.launch {
            repository.home().collect(HomeCollector(this@DashboardViewModel))
        }
    }

    /**
     * Sets only the message; loading and refreshing flags are left as they are.
     */
    fun showError(errorMessage: String) {
        _commonUiState.update {
            it.copy(
                errorMessage = errorMessage
            )
        }
    }


    fun getNoticeBoard() {
        // For Notices
        viewModelScope.launch {
            // Only the five most recent notices are requested.
            repository.getNotification(
                size = 5
            ).collect(NoticeBoardCollector(this@DashboardViewModel))
        }
    }

    fun getZoomMeeting() {
        // For Zoom Meetings
        viewModelScope.launch {
            // Not started by init or hitMainThings; meeting results arrive only when this is
            // called, and they are handled by ZoomMeetingCollector.
            repository.getZoomMeetings().collect(ZoomMeetingCollector(this@DashboardViewModel))
        }
    }

    fun clearZoomResponseEvent() {
        viewModelScope.launch {
            // Emitting null gives collectors a reset value after an OpenZoomEvent has been
            // handled; it is launched because emit suspends.
            _zoomResponseEvent.emit(null)
        }
    }

    fun setZoomLoading(value: Boolean) {
        _commonUiState.update {
            it.copy(
                isZoomLoading = value
            )
        }
    }


    /**
     * alternativeWay is nullable with a default of false and is passed unchanged to
     * MeetingSignatureCollector.
     */
    fun generateMeetingSignature(
        meetingId: String,
        password: String,
        alternativeWay: Boolean? = false
    ) {
        // Unlike the home and notice board loads, this request is collected on the IO dispatcher.
        viewModelScope.launch(provideIoDispatcher()) {
            repository.generateZoomSignature(
                meetingId = meetingId,
                password = password
            ).collect(MeetingSignatureCollector(this@DashboardViewModel, alternativeWay))
        }
    }

    fun signOut() {
        viewModelScope.launch {
            // Only the stored preferences are cleared here; the in-memory state of this view model
            // is left as it is.
            prefAction.signOutPreferences()
        }
    }

    fun clearError() {
        _commonUiState.update {
            it.copy(
                errorMessage = null
            )
        }
    }

    val loadSubmitDataButton: MutableState<Boolean> = mutableStateOf(false)

    fun submitData() {
        // Students who have not completed yet have no roll number to send
        val fullRollNumber = if (passedYear.value != "Not completed yet") "33-2082-" + rollNumber.value else null

        // Arguments are positional: university, college, passed year, full roll number, then
        // options 1 to 3. The education level is not part of the request.
        val request = UserProfileUpdateRequest(
            university.value,
            college.value,
            passedYear.value,
            fullRollNumber,
            isOption1Checked.value,
            isOption2Checked.value,
            isOption3Checked.value
        )

        viewModelScope.launch {
            // The outcome of the profile update is handled by SubmitDataCollector.
            repository.updateUserProfile(request).collect(SubmitDataCollector(this@DashboardViewModel))
        }
    }
}
