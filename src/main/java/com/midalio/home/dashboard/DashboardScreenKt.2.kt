/*
 * Renders the main dashboard screen for a logged-in user, using state and navigation callbacks
 * that the caller supplies. The outer column takes keyboard focus and hands each key event to the
 * view model before its children see it. A title bar always sits at the top. Below it, the shared
 * UI state picks one of two views: a centred spinner while loading, or a scrolling list with a
 * scrollbar. The list content is built by a separate builder that receives all the dashboard
 * states, callbacks and the list's own scope.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import com.midalio.home.dashboard.components.ProfileTitleBar
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale

// Lays out the dashboard body: the profile title bar,
// then either a loading indicator or the home list with its scrollbar.
@Composable
private fun BoxScope.DashboardScreenBody(
    viewModel: DashboardViewModel,
    courses: State<DashboardResponse?>,
    categoriesWithCourses: State<List<CategoryWithCourses>>,
    customFormatLocale: NepaliDateLocale,
    fullName: State<String>,
    profilePicture: State<String>,
    pagerState: PagerState,
    phoneNumber: State<String>,
    goStudyScreen: () -> Unit,
    goPackageListScreen: (course: Result<List<CourseResponse>>) -> Unit,
    goTestInstructionScreen: (testData: CourseDetail?) -> Unit,
    goVideoScreen: (title: String, videoData: VideoData) -> Unit,
    goLawsScreen: () -> Unit,
    goNoticeListScreen: (title: String) -> Unit,
    goNoticeScreen: (notice: Post, noticeCategory: String) -> Unit,
    goTopicScreen: (categoryId: String, courseId: String?, categoryName: String?, courseName: String?) -> Unit,
    goDescriptionScreen: (selectedCourse: Course) -> Unit,
    goPDFScreen: (pdf: String, name: String) -> Unit,
    stateHomeLoading: LazyListState,
    focusRequester: FocusRequester,
    commonUiState: State<CommonUiState>,
    bannerResponse: State<BannerResponse?>,
    zoomMeetingList: State<List<Meeting?>>,
    goDesktopLoginScreen: () -> Unit,
    onBuyClicked: (
        packageId: Int,
        categoryId: Int,
        discount: Double?,
        price: Double,
        courseHasBatch: Boolean,
        courseHasIsstallment: Boolean,
        packageIsInstallment: Int?
    ) -> Unit,
    goProfileScreen: () -> Unit,
    noticeBoardState: PagerState,
    liveTestList: State<List<Live>>,
    liveNoticeList: State<List<LiveNotice>>,
) {

    // The focusRequester sits before focusable so that the requester attaches to the focus target
    // that focusable adds. Without focusable, the column could never hold focus, and
    // onPreviewKeyEvent would get no key events. Because it is a preview handler,
    // viewModel.onKeyEvent sees keys before any child does.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .onPreviewKeyEvent(viewModel::onKeyEvent)
            .focusRequester(focusRequester)
            .focusable()
            .statusBarsPadding()
    ) {
        // Reading fullName.value and profilePicture.value here makes the title bar recompose when
        // either state changes. The notification button opens the notice list with the fixed title
        // "Notification".
        ProfileTitleBar(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 8.dp, start = 16.dp, end = 2.dp),
            userName = fullName.value,
            profileUrl = profilePicture.value,
            onNotificationClicked = { goNoticeListScreen("Notification") },
            onDesktopLoginClicked = goDesktopLoginScreen,
            onClick = goProfileScreen
        )

        // While isUiLoading() is true, the list and scrollbar are not composed at all. The scroll
        // position survives this because stateHomeLoading is passed in and held by the caller.
        if (commonUiState.value.isUiLoading()) {
            // Inside the column this box takes the space left under the title bar and centres the
            // spinner in it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgress()
            }

        } else {
            // weight(1f) gives the list area the height remaining after the title bar. This gives
            // the LazyColumn below a bounded height to fill.
            Box(
                modifier = Modifier
                    .weight(1f)
            ) {
                // stateHomeLoading is the same LazyListState later passed to the scrollbar, so
                // both work from one scroll position.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = stateHomeLoading
                ) {

                    // All list items come from this call. It gets every state and callback, and
                    // this, the LazyColumn's item scope, as its last argument.
                    dashboardScreenLambda34_1_2_0_0(
                        liveTestList,
                        liveNoticeList,
                        zoomMeetingList,
                        bannerResponse,
                        phoneNumber,
                        categoriesWithCourses,
                        viewModel,
                        commonUiState,
                        goTestInstructionScreen,
                        customFormatLocale,
                        courses,
                        goPackageListScreen,
                        goDescriptionScreen,
                        onBuyClicked,
                        goTopicScreen,
                        goStudyScreen,
                        goVideoScreen,
                        goLawsScreen,
                        goPDFScreen,
                        pagerState,
                        goNoticeListScreen,
                        noticeBoardState,
                        goNoticeScreen,
                        this
                    )
                }
                // Placed after the LazyColumn in the same box, the scrollbar is drawn over the
                // list and aligned to the centre of its right edge.
                setDesktopScrollbar(
                    scrollState = stateHomeLoading,
                    modifier = Modifier.align(alignment = Alignment.CenterEnd)
                )
            }


        }
    }
}
