/*
 * Builds the dashboard's scrolling list by adding entries to a LazyListScope in a fixed order, and
 * that order is the on-screen order. The entries are an optional dialog, one row per live test,
 * live notice and meeting, a banner, a course row, one row per category that has courses, then
 * single-item sections ending with a footer. Counts and show-or-hide conditions are read from the
 * State holders while the content is declared, and the item bodies read them again. Navigation
 * callbacks and the shared view model are passed down to the item helpers, which do the actual
 * drawing.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import norderio.videoplayer.util.isDesktop
import com.midalio.home.dashboard.components.BannerSection
import com.midalio.home.dashboard.components.DesktopBannerSection
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.home.CategoriesWithCourses
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale

// Content of the dashboard's LazyColumn: the dialog, live lists, banner, course,
// category and section items.
private fun LazyListScope.dashboardLazyContent(
    liveTestList: State<List<LiveTestX>>,
    liveNoticeList: State<List<LiveNotice>>,
    zoomMeetingList: State<List<ZoomMeeting>>,
    bannerResponse: State<List<String>?>,
    phoneNumber: State<String?>,
    categoriesWithCourses: State<List<CategoriesWithCourses>?>,
    viewModel: DashboardViewModel,
    commonUiState: State<CommonUiState>,
    goTestInstructionScreen: (Int) -> Unit,
    customFormatLocale: NepaliDateLocale,
    courses: State<List<Course>?>,
    goPackageListScreen: (Int) -> Unit,
    goDescriptionScreen: (Int) -> Unit,
    onBuyClicked: (Int, String?, Int, Int, Int, String, String) -> Unit,
    goTopicScreen: (
        categoryId: Int,
        categoryTitle: String,
        bookId: Int?,
        bookTitle: String?
    ) -> Unit,
    goStudyScreen: () -> Unit,
    goVideoScreen: (bookId: String, bookTitle: String) -> Unit,
    goLawsScreen: () -> Unit,
    goPDFScreen: (bookId: String, bookTitle: String) -> Unit,
    pagerState: PagerState,
    goNoticeListScreen: (type: Int) -> Unit,
    noticeBoardState: PagerState,
    goNoticeScreen: (fileName: String, date: String) -> Unit,
) {

    // -------------------- Data Dialog --------------------
    item {
        // The item is always added, even when no dialog is shown. Whether the dialog appears
        // depends on viewModel.shouldShowDialog at the time this item composes.
        if (viewModel.shouldShowDialog.value) {
            DataDialog(
                onDismiss = {},
                viewModel = viewModel
            )
        }
    }

    // -------------------- Live Tests --------------------
    items(
        count = liveTestList.value.size,
    ) { index ->
        liveTestItem(
            liveTestList = liveTestList.value,
            index = index,
            commonUiState = commonUiState,
            goTestInstructionScreen = goTestInstructionScreen,
            customFormatLocale = customFormatLocale
        )
    }

    // -------------------- Live Notices --------------------
    items(
        count = liveNoticeList.value.size,
    ) { index ->
        liveNoticeItem(
            liveNoticeList = liveNoticeList.value,
            index = index,
        )
    }

    // -------------------- Zoom Meetings --------------------
    items(
        count = zoomMeetingList.value.size,
    ) { index ->
        zoomMeetingItem(
            zoomMeetingList = zoomMeetingList.value,
            index = index,
            commonUiState,
            viewModel,
            customFormatLocale
        )
    }

    // -------------------- Banner Pager --------------------
    val banners = bannerResponse.value
    // The banner item is added only for a non-null, non-empty list. When there are no banners, its
    // two spacers take no room either.
    if (!banners.isNullOrEmpty()) {
        item {
            Spacer(modifier = Modifier.height(12.dp))
            // The platform check picks the layout. The desktop section gets no size modifier. The
            // other section is capped at 250dp tall and kept at 16:9, so a 400dp-wide slot is
            // 225dp tall, under the cap.
            if (isDesktop()){
            DesktopBannerSection(
                banners = bannerResponse.value.orEmpty(),
                onBannerClick = { hey, hi -> },
            )
            }
            else{
                BannerSection(
                    banners = bannerResponse.value.orEmpty(),
                    modifier = Modifier
                        .heightIn(max = 250.dp)
                        .aspectRatio(16f / 9),
                    onBannerClick = { hey, hi -> },
                )
            }


            // The 12dp above and 8dp below separate the banner from the rows on either side.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    // -------------------- Courses Name Item --------------------
    if (phoneNumber.value != null && phoneNumber.value != "9800000000") {
        // The course row is added only when a phone number is present and differs from the literal
        // in the condition.
        item {
            coursesItem(
                courses = courses,
                viewModel = viewModel,
                goPackageListScreen = goPackageListScreen,
            )
        }
    }

    // -------------------- Category Items --------------------
    val categoryList = categoriesWithCourses.value.orEmpty()
        .filter { category -> !category.courses.isNullOrEmpty() }
    // Categories whose courses are null or empty were filtered out above, so they never get a row.
    // Each key is the categoryId, or the entry's hashCode when that id is null. Lazy lists require
    // distinct keys, so no categoryId may repeat. Stable keys let Compose keep each row's state
    // when the filtered list changes order.
    items(
        categoryList,
        key = { content -> content.categoryId ?: content.hashCode() }) { category ->
        categoryItem(
            category = category,
            phoneNumber = phoneNumber,
            goDescriptionScreen = goDescriptionScreen,
            goPackageListScreen = goPackageListScreen,
            onBuyClicked = onBuyClicked,
            goTopicScreen = goTopicScreen,
            goStudyScreen = goStudyScreen,
        )
    }

    // -------------------- Study Section --------------------
    item {
        // From here on, each section is exactly one item fed by the view model. Whether a
        // section's content is empty or hidden is decided inside its helper, not here.
        studySectionItem(
            viewModel = viewModel,
        )
    }

    // -------------------- Video Section --------------------
    item {
        videoSectionItem(
            viewModel = viewModel,
            goVideoScreen = goVideoScreen,
        )
    }

    // -------------------- Laws Section --------------------
    item {
        lawsSectionItem(
            viewModel = viewModel,
            goLawsScreen = goLawsScreen,
        )
    }

    // -------------------- PDF Section --------------------
    item {
        pdfSectionItem(
            viewModel = viewModel,
            goPDFScreen = goPDFScreen,
        )
    }

    // -------------------- Instruction Section --------------------
    item {
        instructionItem(
            viewModel = viewModel,
        )
    }

    // -------------------- Pager Section --------------------
    item {
        // The pager state is supplied by the caller rather than created in the item. It therefore
        // outlives this item when the item scrolls out of view and is disposed.
        pagerSectionItem(
            pagerState = pagerState,
            viewModel = viewModel,
        )
    }

    // -------------------- Notice List --------------------
    item {
        noticeListItem(
            viewModel = viewModel,
            goNoticeListScreen = goNoticeListScreen,
        )
    }

    // -------------------- Notice Board --------------------
    item {
        // The notice board gets its own pager state, separate from the pager section's, so the two
        // track their pages independently.
        noticeBoardItem(
            noticeBoardState = noticeBoardState,
            viewModel = viewModel,
            goNoticeScreen = goNoticeScreen,
        )
    }

    // -------------------- Footer --------------------
    item {
        // The footer is declared last, so it always closes the list after every other section.
        footerItem()
    }
}
