/*
 * Builds dashboard pieces: a pager page that shows one notice from the view model's notice-board
 * response, a dialog body that swaps its submit button for a spinner while submission loads, and
 * Zoom callbacks. The Zoom error and dismiss handlers both clear the view model's Zoom loading
 * flag and set both meeting flags false, and only the error path passes its message to showError.
 * The small helpers each return a given State's current value.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.midalio.home.dashboard.components.NoticeCard
import com.selvario.components.progress.CircularProgress
import com.selvario.home.dashboard.viewmodel.DashboardViewModel

@Composable
fun noticePagerItem(viewModel: DashboardViewModel,goNoticeScreen: (title: String,notice: String) -> Unit,pagerScope: PagerScope,page: Int){
    val noticeList = viewModel.noticeBoardResponse.value
    // If the response is null, the safe calls yield null and toString() turns it into the text
    // "null", so NoticeCard always gets non-null strings.
    val heading = noticeList?.get(page)?.title.toString()
    val notice = noticeList?.get(page)?.notice.toString()
    NoticeCard(heading, notice){
        // Read the notice again at click time
        goNoticeScreen(
            viewModel.noticeBoardResponse.value?.get(page)?.title.toString(),
            viewModel.noticeBoardResponse.value?.get(page)?.notice.toString()
        )
    }
}

private fun onZoomError(
    viewModel: DashboardViewModel,
    showZoomMeeting: MutableState<Boolean>,
    hasStartedZoom: MutableState<Boolean>,
    error: String
) {
    viewModel.setZoomLoading(false)
    viewModel.showError(error)
    setShowZoomMeeting(showZoomMeeting, false)
    setHasStartedZoom(hasStartedZoom, false)
}

private fun onZoomLoading(viewModel: DashboardViewModel, isLoading: Boolean) {
    viewModel.setZoomLoading(isLoading)
}

private fun onZoomDismissed(
    viewModel: DashboardViewModel,
    showZoomMeeting: MutableState<Boolean>,
    hasStartedZoom: MutableState<Boolean>,
    reason: String
) {
    viewModel.setZoomLoading(false)
    setShowZoomMeeting(showZoomMeeting, false)
    setHasStartedZoom(hasStartedZoom, false)
}

/**
 * Each accessor reads the State when called, so a call made during composition subscribes that
 * composition to later changes.
 */
private fun arrowOffsetX(offsetXFloat: State<Float>): Float = offsetXFloat.value

private fun hammerOffsetX(offsetXFloat: State<Float>): Float = offsetXFloat.value

private fun hammerRotationZ(rotationZ: State<Float>): Float = rotationZ.value

private fun dataDialogUniversity(university: State<String>): String = university.value

private fun dataDialogCollege(college: State<String>): String = college.value

private fun dataDialogPassedYear(passedYear: State<String>): String = passedYear.value

private fun dataDialogRollNumber(rollNumber: State<String>): String = rollNumber.value

private fun dataDialogOption1Checked(isChecked: State<Boolean>): Boolean = isChecked.value

private fun dataDialogOption2Checked(isChecked: State<Boolean>): Boolean = isChecked.value

private fun dataDialogOption3Checked(isChecked: State<Boolean>): Boolean = isChecked.value

/**
 * Data Dialog Content
 */
@Composable
private fun DataDialogContent(
    viewModel: DashboardViewModel,
    onDismiss: () -> Unit
) {
    // While loadSubmitDataButton is true the button is not composed, so submitData cannot be
    // clicked again here until loading ends.
    if (viewModel.loadSubmitDataButton.value) {
        CircularProgress()
    } else {
        // onDismiss runs right after submitData returns, not after any submission result arrives.
        Button(
            onClick = { viewModel.submitData(); onDismiss() },
        ) {
            dashboardButtonLabel()
        }
    }
}
