/*
 * Turns the meeting signature request into live-class loading state and, on success, a one-shot
 * OpenZoom event. It uses the alternativeWay value chosen when the collector was built.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.home.dashboard.event.OpenZoomEvent
import com.selvario.models.zoom.ZoomSignatureResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MeetingSignatureCollector(
    private val viewModel: DashboardViewModel,
    private val alternativeWay: Boolean?,
) : FlowCollector<ResponseStatus<ZoomSignatureResponseWrapper>> {

    /**
     * Loading raises the live-class spinner and Error clears it; a Success with no data changes
     * nothing, so no event is sent.
     */
    override suspend fun emit(response: ResponseStatus<ZoomSignatureResponseWrapper>) {
        when (response) {
            is ResponseStatus.Loading -> viewModel._commonUiState.update { it.copy(isZoomLoading = true) }

            is ResponseStatus.Error -> viewModel._commonUiState.update { it.copy(isZoomLoading = false, errorMessage = response.errorMessage) }

            is ResponseStatus.Success -> {
                response.data?.data?.let { data ->
                    data.alternativeWay = alternativeWay
                    // The data is stored before the event is emitted, so whatever reacts to
                    // OpenZoom can already read it.
                    viewModel._currentLiveGoData.value = data
                    viewModel._zoomResponseEvent.emit(OpenZoomEvent.OpenZoom)
                }
            }
        }
    }
}
