/*
 * Feeds a nullable ResponseStatus flow into the video list. Error posts its message to the common
 * UI state, and Success replaces _videoList. Loading or a null emission changes nothing.
 */
package com.selvario.video.viewmodel

import com.selvario.models.content.VideosResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class VideosCollector(
    val viewModel: NewVideoViewModel
) : FlowCollector<ResponseStatus<VideosResponseWrapper?>?> {
    override suspend fun emit(value: ResponseStatus<VideosResponseWrapper?>?) {
        if (value is ResponseStatus.Error) {
            viewModel._commonUiState.update { it.copy(errorMessage = value.errorMessage) }
        } else if (value is ResponseStatus.Success) {
            // A null anywhere in the chain sets the list to null, not to an empty list.
            viewModel._videoList.value = value.data?.data?.videos
        }
    }
}
