package com.midalio.home.dashboard

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import norderio.videoplayer.util.isDesktop
import norderio.videoplayer.util.isMac
import com.selvario.common.triggerer.Trigger
import com.selvario.components.toast.SToast
import com.selvario.home.dashboard.event.OpenZoomEvent
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.zoom.startZoom
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import org.koin.compose.viewmodel.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    goAuthGraph: () -> Unit = {},
    goCategoryFirstScreen: (String, String, Boolean) -> Unit = { _, _, _ -> },
    goProfileScreen: () -> Unit = { },
    goLawsScreen: () -> Unit = { },
    goVideoScreen: (String, String) -> Unit = { _, _ -> },
    goNoticeScreen: (String, String) -> Unit = { _, _ -> },
    goPDFScreen: (String, String) -> Unit = { _, _ -> },
    goPerformanceScreen: (String) -> Unit = { _ -> },
    goNoticeListScreen: (String) -> Unit = { _ -> },
    goPackageListScreen: (String) -> Unit = { _ -> },
    goDesktopLoginScreen: () -> Unit = {},
    onBuyClicked: (studentId: String, courseId: String, packageId: String, token: String, totalAmount: String, packageName: String, isExpired: Boolean) -> Unit = { _, _, _, _, _, _, _ -> },
    goTestInstructionScreen: (String) -> Unit = { _ -> },
    goZoomScreen: (String) -> Unit = { _ -> },
    goDescriptionScreen: (String) -> Unit = { _ -> },
    goTopicScreen: (String, String, String, String) -> Unit = { _, _, _, _ -> },
    goStudyScreen: () -> Unit = { },
    viewModel: DashboardViewModel = koinViewModel()
) {

    // Saveable, so it survives configuration changes.
    var hasStartedZoom by rememberSaveable { mutableStateOf(false) }

    val fullName = viewModel.fullName.collectAsStateWithLifecycle()
    val profilePicture = viewModel.profilePicture.collectAsStateWithLifecycle()
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val zoomMeetingList = viewModel.zoomMeetingsResult.collectAsStateWithLifecycle()
    val liveTestList = viewModel.liveTestsResult.collectAsStateWithLifecycle()
    viewModel.analytics.collectAsStateWithLifecycle()
    val liveNoticeList = viewModel.liveNotices.collectAsStateWithLifecycle()
    viewModel.connectivityStatus.collectAsStateWithLifecycle()
    viewModel.homeResponse.collectAsStateWithLifecycle()
    val courses = viewModel.courses.collectAsStateWithLifecycle()
    val categoriesWithCourses = viewModel.categoriesWithCourses.collectAsStateWithLifecycle()
    val bannerResponse = viewModel.bannerResponse.collectAsStateWithLifecycle()
    val phoneNumber = viewModel.phoneNumber.collectAsStateWithLifecycle()
    val responseEvent = viewModel.zoomResponseEvent.collectAsStateWithLifecycle(initialValue = null)
    // Saveable, so a launch that is pending when the activity is recreated still happens
    // afterwards.
    var showZoomMeeting by rememberSaveable { mutableStateOf(false) }


    val customFormatLocale = NepaliDateLocale(
        language = NepaliDatePickerLang.NEPALI,
        dateFormat = NepaliDateFormatStyle.FULL,
        weekdayFormat = NameFormat.FULL,
        monthFormat = NameFormat.FULL
    )

    val urlHandler = LocalUriHandler.current

    // The event is consumed once: it sets showZoomMeeting and is then cleared, so the same event
    // does not reopen the meeting.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let { event ->
            when (event) {
                is OpenZoomEvent.OpenZoom -> {
                    showZoomMeeting = true
                    viewModel.clearZoomResponseEvent()
                }
            }
        }
    }

    // Runs on first composition and again each time the refresh trigger value changes.
    LaunchedEffect(Trigger.shouldRefreshHome.value) {
        viewModel.autoTrigger()
    }

    val isExpanded by rememberSaveable { mutableStateOf(false) }

    // A null list gives zero pages. The count lambda reads the view model's current value rather
    // than collected state.
    val pagerState = rememberPagerState {
        viewModel.topReviews.value?.size ?: 0
    }
    val noticeBoardState = rememberPagerState {
        viewModel.noticeBoardResponse.value?.size ?: 0
    }

    val focusRequester = remember { FocusRequester() }
    // Runs only on first composition. AppContainer must attach focusRequester to a focusable node
    // by then, or requestFocus fails.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // The toast is shown from composition and the error is cleared straight away, so a later
    // recomposition does not repeat it.
    commonUiState.value.error?.let { errorMsg ->
        SToast(errorMsg)
        viewModel.clearError()
    }

    val stateHomeLoading = rememberLazyListState()
    val isRefreshing = commonUiState.value.isRefreshing
    // Keyed on viewModel, so the same lambda instance is reused across recompositions.
    val onRefresh: () -> Unit = remember(viewModel) { { viewModel.hitOnRefresh() } }

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh
    ) {

        @Composable
        fun DashboardContent() {

            AppContainer(
                focusRequester = focusRequester,
                fullName = fullName.value,
                profilePictureUrl = profilePicture.value,
                goNoticeListScreen = goNoticeListScreen,
                goDesktopLoginScreen = goDesktopLoginScreen,
                goProfileScreen = goProfileScreen,
                commonUiState = commonUiState.value,
                stateHomeLoading = stateHomeLoading,
                liveTestsResponse = liveTestList.value,
                goTestInstructionScreen = goTestInstructionScreen,
                goNoticeList = goNoticeListScreen,
                liveNotices = liveNoticeList.value,
                zoomMeetings = zoomMeetingList.value,
                bannerResponse = bannerResponse.value,
                phoneNumber = phoneNumber.value,
                courses = courses.value,
                goPackageListScreen = goPackageListScreen,
                categoriesWithCourses = categoriesWithCourses.value,
                goDescriptionScreen = goDescriptionScreen,
                onBuyClicked = onBuyClicked,
                goTopicScreen = goTopicScreen,
                goStudyScreen = goStudyScreen,
                goVideoScreen = goVideoScreen,
                goLawsScreen = goLawsScreen,
                goPDFScreen = goPDFScreen,
                noticeBoardState = noticeBoardState,
                pagerState = pagerState,
                viewModel = viewModel,
                goNoticeScreen = goNoticeScreen,
                customNepaliDateLocale = customFormatLocale
            )

        }
        DashboardContent()
    }

    if (commonUiState.value.isZoomLoading) {
        // With an empty dismiss callback and both dismiss flags off, the user cannot close this
        // dialog; it only goes away when isZoomLoading becomes false.
        BasicAlertDialog(
            onDismissRequest = { },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            ),
            content = { ZoomLoadingContent() }
        )
    }

    // This block runs during composition rather than in an effect, so every branch clears
    // showZoomMeeting first; otherwise the next recomposition would launch the meeting again.
    if (showZoomMeeting) {
        // Desktop, or a meeting that is not explicitly in-app, opens through the redirect URL
        if (isDesktop() ||
            viewModel.currentLiveGoData.value?.alternativeWay != false
        ) {
            showZoomMeeting = false


            // On Mac the redirect URL goes to the in-app Zoom screen; elsewhere it is handed to
            // the system URI handler. A missing URL is passed as an empty string.
            if (isMac()){

                goZoomScreen(
                    viewModel.currentLiveGoData.value?.redirectUrl
                        ?: ""
                )

            }else{
                urlHandler.openUri(
                    viewModel.currentLiveGoData.value?.redirectUrl ?: ""
                )
            }

            // The redirect path gets no callback, so loading ends as soon as the URL is handed
            // off.
            viewModel.setZoomLoading(false)
        } else {
            showZoomMeeting = false
            // Missing meeting fields are sent as empty strings. Every callback ends the loading
            // dialog; only the first marks the meeting as started, and the second marks it not
            // started.
            startZoom(
                viewModel.currentLiveGoData.value?.signature ?: "",
                viewModel.currentLiveGoData.value?.meetingId ?: "",
                viewModel.currentLiveGoData.value?.meetingPassword ?: "",
                viewModel.studentId.value.toString(),
                viewModel.email.value.toString(),
                viewModel.fullName.value.toString(),
                { _ ->
                    hasStartedZoom = true
                    showZoomMeeting = false
                    viewModel.setZoomLoading(false)
                },
                { _ ->
                    hasStartedZoom = false
                    showZoomMeeting = false
                    viewModel.setZoomLoading(false)
                },
                { _ ->
                    viewModel.setZoomLoading(false)
                }
            )
        }
    }


}
