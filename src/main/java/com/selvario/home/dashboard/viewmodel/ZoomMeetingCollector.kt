/*
 * Reduces the meeting list response to the single meeting held in _zoomMeeting: the first entry
 * fills it, and an empty or missing list clears it. Errors store their message. Both Error and
 * Success mark the Zoom request as answered before calling updateLoading.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ZoomMeetingCollector(
    private val viewModel: DashboardViewModel,
) : FlowCollector<ResponseStatus<ZoomListResponseWrapper>> {

    override suspend fun emit(response: ResponseStatus<ZoomListResponseWrapper>) {
        when (response) {
            is ResponseStatus.Loading -> {}

            is ResponseStatus.Error -> {
                viewModel._commonUiState.update { state ->
                    state.copy(errorMessage = response.errorMessage)
                }
                viewModel.gotResponseFromZoom = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Success -> {
                val data = response.data?.data
                // Only data[0] is read; if three meetings are returned, the other two are dropped.
                if (data != null && data.isNotEmpty()) {
                    apply {
                        val zoomResponse = data[0]
                        // copy replaces just these five fields and keeps any other fields of the
                        // meeting state.
                        viewModel._zoomMeeting.update { state ->
                            state.copy(
                                meetingId = zoomResponse.meetingId,
                                meetingPassword = zoomResponse.meetingPassword,
                                topic = zoomResponse.topic,
                                isLive = zoomResponse.isLive,
                                startTime = zoomResponse.startTime
                            )
                        }
                    }
                } else {
                    // All five fields are set to null together, so no values from an earlier
                    // meeting remain.
                    viewModel._zoomMeeting.update {
                        it.copy(
                            meetingId = null,
                            meetingPassword = null,
                            topic = null,
                            isLive = null,
                            startTime = null
                        )
                    }
                }

                // This runs after either branch, so an empty list still counts as a response.
                viewModel.gotResponseFromZoom = true
                viewModel.updateLoading()
            }
        }
    }
}
