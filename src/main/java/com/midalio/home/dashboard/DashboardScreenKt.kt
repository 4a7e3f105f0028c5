package com.midalio.home.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midalio.home.categories.first.analyticsCard
import com.midalio.home.dashboard.components.BannerSection
import com.midalio.home.dashboard.components.CourseItemContent
import com.midalio.home.dashboard.components.DesktopBannerSection
import com.midalio.home.dashboard.components.NoticeCard
import com.midalio.home.dashboard.components.ProfileTitleBar
import com.midalio.home.description.component.ReviewCard
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.pager.PagerIndicator
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.models.content.CourseId
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.home.BannerResponseWrapper
import com.selvario.models.home.CategoriesWithCourses
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.NoticeList
import com.selvario.models.zoom.ZoomListResponse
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
import norderio.videoplayer.util.isMacOS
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
    goTestScreen: () -> Unit = { },
    viewModel: DashboardViewModel = koinViewModel()
) {

    // Saveable, so it survives configuration changes.
    var hasStartedZoom by rememberSaveable { mutableStateOf(false) }

    val fullName = viewModel.fullName.collectAsStateWithLifecycle()
    val profilePicture = viewModel.profilePicture.collectAsStateWithLifecycle()
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    val zoomMeetingList = viewModel.zoomMeetingsResult.collectAsStateWithLifecycle()
    val liveTestList = viewModel.liveTestsResult.collectAsStateWithLifecycle()
    val analytics = viewModel.analytics.collectAsStateWithLifecycle()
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
                analytics = analytics.value,
                goCategoryFirstScreen = goCategoryFirstScreen,
                goPerformanceScreen = goPerformanceScreen,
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
            // the system URI handler when it is present. On Mac a missing URL is passed as an
            // empty string.
            if (isMacOS()){

                goZoomScreen(
                    viewModel.currentLiveGoData.value?.redirectUrl
                        ?: ""
                )

            }else{
                viewModel.currentLiveGoData.value?.redirectUrl?.takeIf { it.isNotEmpty() }?.let {
                    urlHandler.openUri(it)
                }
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
                viewModel.studentId.value ?: "",
                viewModel.email.value ?: "",
                viewModel.fullName.value ?: "",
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

/**
 * The dashboard body: the greeting bar, then a spinner while loading, else the home list. Every
 * section of the list is left out while its data is empty. R refreshes, as pulling down does.
 */
@Composable
private fun AppContainer(
    focusRequester: FocusRequester,
    fullName: String?,
    profilePictureUrl: String?,
    goNoticeListScreen: (String) -> Unit,
    goDesktopLoginScreen: () -> Unit,
    goProfileScreen: () -> Unit,
    analytics: List<HomeAnalytics>?,
    goCategoryFirstScreen: (String, String, Boolean) -> Unit,
    goPerformanceScreen: (String) -> Unit,
    commonUiState: CommonUiState,
    stateHomeLoading: LazyListState,
    liveTestsResponse: List<StudyTestResponse>,
    goTestInstructionScreen: (String) -> Unit,
    goNoticeList: (String) -> Unit,
    liveNotices: List<NoticeList>,
    zoomMeetings: List<ZoomListResponse>,
    bannerResponse: List<BannerResponseWrapper>?,
    phoneNumber: String?,
    courses: List<CourseId>?,
    goPackageListScreen: (String) -> Unit,
    categoriesWithCourses: List<CategoriesWithCourses>?,
    goDescriptionScreen: (String) -> Unit,
    onBuyClicked: (String, String, String, String, String, String, Boolean) -> Unit,
    goTopicScreen: (String, String, String, String) -> Unit,
    goStudyScreen: () -> Unit,
    goVideoScreen: (String, String) -> Unit,
    goLawsScreen: () -> Unit,
    goPDFScreen: (String, String) -> Unit,
    noticeBoardState: PagerState,
    pagerState: PagerState,
    viewModel: DashboardViewModel,
    goNoticeScreen: (String, String) -> Unit,
    customNepaliDateLocale: NepaliDateLocale,
) {
    val uiState = rememberUpdatedState(commonUiState)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(remember(viewModel) { KeyRefreshHandler(viewModel) })
            .focusRequester(focusRequester)
            .focusable()
            .statusBarsPadding()
    ) {
        // The bell opens the notifications; the avatar opens the profile.
        ProfileTitleBar(
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp, start = 16.dp, end = 2.dp),
            userName = fullName.orEmpty(),
            profileUrl = profilePictureUrl,
            onNotificationClicked = { goNoticeListScreen("Notification") },
            onDesktopLoginClicked = goDesktopLoginScreen,
            onClick = goProfileScreen
        )

        // The form the service asks for; it stays until it is answered.
        if (viewModel.shouldShowDialog.value) {
            DataDialog(onDismiss = {}, viewModel = viewModel)
        }

        if (commonUiState.isUiLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgress()
            }
        } else {
            Box(modifier = Modifier.weight(1f)) {
                LazyColumn(modifier = Modifier.fillMaxSize(), state = stateHomeLoading) {
                    // Live tests; an open one's card opens its instructions
                    items(liveTestsResponse.size) { index ->
                        val liveTest = liveTestsResponse[index]
                        Box(
                            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp).fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(MaterialTheme.colorScheme.surfaceContainer)
                                .sClickable(onClick = remember(liveTest, goTestInstructionScreen) { TestInstructionOpener(uiState, liveTest, goTestInstructionScreen) })
                        ) {
                            LiveTestContent(liveTest, uiState, customNepaliDateLocale)
                        }
                    }

                    // Live notices
                    items(liveNotices.size) { index ->
                        NoticeCard(liveNotices[index].title.orEmpty(), liveNotices[index].notice.orEmpty()) {
                            goNoticeScreen(liveNotices[index].title.orEmpty(), liveNotices[index].notice.orEmpty())
                        }
                    }

                    // Live classes
                    items(zoomMeetings.size) { index -> ZoomMeetingListItem(zoomMeetings, uiState, viewModel, customNepaliDateLocale)(this, index) }

                    if (!bannerResponse.isNullOrEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(12.dp))
                            if (isDesktop()) {
                                DesktopBannerSection(banners = bannerResponse, onBannerClick = { _, _ -> })
                            } else {
                                BannerSection(
                                    banners = bannerResponse,
                                    modifier = Modifier.heightIn(max = 250.dp).aspectRatio(16f / 9),
                                    onBannerClick = { _, _ -> },
                                )
                            }
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                    }

                    // Courses row; the review account does not see it.
                    if (phoneNumber != null && phoneNumber != "9800000000" && !courses.isNullOrEmpty()) {
                        item {
                            SectionHeader("Courses")
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                item { Spacer(Modifier.width(4.dp)) }
                                items(courses.size, itemContent = CategoryItemContent(courses) { goPackageListScreen(it.id.orEmpty()) })
                            }
                        }
                    }

                    // The student's packages with their progress: the name opens the package, the card its performance
                    items(analytics.orEmpty()) { progress ->
                        SectionHeader(progress.packageName.orEmpty(), "Open") {
                            progress.packageId?.let { goCategoryFirstScreen(progress.packageName.orEmpty(), it, true) }
                        }
                        progress.analyticsCard({ id -> id?.let(goPerformanceScreen) }, Modifier.padding(horizontal = 16.dp))
                    }

                    // Categories with their packages
                    val categoryList = categoriesWithCourses.orEmpty().filter { !it.courses.isNullOrEmpty() }
                    items(categoryList, key = { content -> content.categoryId ?: content.hashCode() }) { category ->
                        val packages = category.courses.orEmpty()
                        SectionHeader(category.title.orEmpty(), "View all", remember(category) { CategoryPackageOpener(goPackageListScreen, category) })
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(horizontal = 16.dp)) {
                            items(packages.size) { index ->
                                CourseItemContent(
                                    packages, goDescriptionScreen,
                                    { a, b, c, d, e, f, g -> onBuyClicked(a, b, c, d, e, f, g.toBoolean()) },
                                    goStudyScreen, remember(goTopicScreen) { TopicOpener(goTopicScreen) }
                                )(this, index)
                            }
                        }
                    }

                    // Suggested videos, six at most
                    val videos = viewModel.suggestedVideos.value.orEmpty().take(6)
                    if (videos.isNotEmpty()) {
                        item {
                            SectionHeader("Suggested Videos")
                            LazyRow {
                                items(videos.size, itemContent = VideoItemContent(videos, goVideoScreen))
                                item { Spacer(modifier = Modifier.width(16.dp)) }
                            }
                        }
                    }

                    // Suggested case laws, six at most; each opens its laws in the PDF reader
                    val caseLaws = viewModel.suggestedCaseLawResponse.value.orEmpty().take(6)
                    if (caseLaws.isNotEmpty()) {
                        item {
                            SectionHeader("Laws and Journals", "View more", goLawsScreen)
                            LazyRow {
                                items(caseLaws.size, itemContent = CaseLawItemContent(caseLaws, goPDFScreen))
                                item { Spacer(modifier = Modifier.width(16.dp)) }
                            }
                        }
                    }

                    // Students' reviews
                    if (!viewModel.topReviews.value.isNullOrEmpty()) {
                        item {
                            SectionHeader("Studyhall Success Stories")
                            Column(modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLow)) {
                                HorizontalPager(state = pagerState) { page ->
                                    ReviewCard(viewModel.topReviews.value?.getOrNull(page)) {}
                                }
                                PagerIndicator(pagerState.pageCount, pagerState.currentPage)
                            }
                        }
                    }

                    // Notice board
                    if (!viewModel.noticeBoardResponse.value.isNullOrEmpty()) {
                        item {
                            SectionHeader("Notice", "View more") { goNoticeList("Notice Board") }
                            Column(modifier = Modifier.background(MaterialTheme.colorScheme.surfaceContainerLow)) {
                                HorizontalPager(state = noticeBoardState) { page ->
                                    val notice = viewModel.noticeBoardResponse.value?.getOrNull(page)
                                    NoticeCard(notice?.title.orEmpty(), notice?.notice.orEmpty()) {
                                        goNoticeScreen(notice?.title.orEmpty(), notice?.notice.orEmpty())
                                    }
                                }
                                PagerIndicator(noticeBoardState.pageCount, noticeBoardState.currentPage)
                            }
                        }
                    }

                    item { Spacer(modifier = Modifier.height(84.dp)) }
                }
                stateHomeLoading.setDesktopScrollbar(Modifier.align(Alignment.CenterEnd))
            }
        }
    }
}

/** A section's title, with an optional action at its end. */
@Composable
private fun SectionHeader(title: String, action: String? = null, onAction: () -> Unit = {}) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 24.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        STextView(
            title,
            style = MaterialTheme.typography.labelLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
            modifier = Modifier.padding(start = 16.dp)
        )
        action?.let {
            STextView(
                it,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.padding(end = 16.dp).sClickable(onClick = onAction),
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/** Shown while a live class is being opened. */
@Composable
private fun ZoomLoadingContent() {
    Row(
        modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surface).padding(24.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgress()
        Spacer(Modifier.width(16.dp))
        STextView("Joining the live class...")
    }
}
