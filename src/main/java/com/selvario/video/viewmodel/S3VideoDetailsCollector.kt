/*
 * Drives the common loading flag and error message from a ResponseStatus flow of streaming
 * details. It stops reacting once the view model's scope is no longer active. Loading sets
 * isLoading true, Error records the message and clears loading, and Success clears loading.
 */
package com.selvario.video.viewmodel

import androidx.lifecycle.viewModelScope
import com.selvario.models.content.YoutubeStreamingDetailsResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal class S3VideoDetailsCollector(
    private val viewModel: NewVideoViewModel
) : FlowCollector<ResponseStatus<YoutubeStreamingDetailsResponseWrapper?>> {
    override suspend fun emit(value: ResponseStatus<YoutubeStreamingDetailsResponseWrapper?>) {
        // Checking the scope's isActive keeps emissions that arrive after the view model's scope
        // is cancelled from writing to its state.
        if (!viewModel.viewModelScope.coroutineContext.isActive) return
        when (value) {
            is ResponseStatus.Error -> {
                // update applies the copy against the latest value, so fields that other
                // collectors set on the same state are kept.
                viewModel._commonUiState.update {
                    it.copy(errorMessage = value.errorMessage, isLoading = false)
                }
            }

            is ResponseStatus.Loading -> {
                viewModel._commonUiState.update {
                    it.copy(isLoading = true)
                }
            }

            is ResponseStatus.Success -> {
                var encryptedUrl: String? = null
                value.data?.data?.apiUrl?.let { rawUrl ->
                    encryptedUrl = rawUrl
                }

                viewModel._commonUiState.update {
                    it.copy(isLoading = false)
                }
            }
        }
    }
}
