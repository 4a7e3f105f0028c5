/*
 * Passes every emitted map of video states, keyed by string, straight to the dashboard view model,
 * which applies them to its videos.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.video.data.VideoState

import kotlinx.coroutines.flow.FlowCollector

class VideoStatesCollector(
    private val viewModel: DashboardViewModel
) : FlowCollector<Map<String, VideoState>> {
    override suspend fun emit(states: Map<String, VideoState>) {
        viewModel.updateVideosWithStates(states)
    }
}
