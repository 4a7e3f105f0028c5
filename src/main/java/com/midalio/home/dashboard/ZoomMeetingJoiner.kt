package com.midalio.home.dashboard

import androidx.compose.runtime.State

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.zoom.ZoomListResponse

// zoom-card's tap; asks the ViewModel to generate the meeting signature.
// Gated by `commonUiState.isZoomLoading` (shared flag with the test opener)
// and `zoomMeeting.isLive`.
internal class ZoomMeetingJoiner(
    private val commonUiState: State<CommonUiState>,
    private val zoomMeeting: ZoomListResponse,
    private val viewModel: DashboardViewModel,
) : () -> Unit {

    override fun invoke() {
        // A null isLive counts as not live. Taps while a signature is still loading are ignored,
        // so only one request runs at a time.
        if (!commonUiState.value.isZoomLoading && zoomMeeting.isLive == true) {
            // A missing id or password is sent as an empty string.
            viewModel.generateMeetingSignature(zoomMeeting.meetingId ?: "", zoomMeeting.meetingPassword ?: "")
        }
    }

}
