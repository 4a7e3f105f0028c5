/*
 * Turns a ResponseStatus flow of streaming details into the YouTube id state and the common
 * loading and error flags. It ignores emissions once the view model's scope is no longer active.
 * Loading raises isLoading, Error sets the message and clears loading, and Success clears loading
 * after any id update.
 */
package com.selvario.video.viewmodel

import androidx.lifecycle.viewModelScope
import com.selvario.common.encrypter.Stream
import com.selvario.models.content.YoutubeStreamingDetailsResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

internal class YoutubeVideoDetailsCollector(
    private val viewModel: NewVideoViewModel
) : FlowCollector<ResponseStatus<YoutubeStreamingDetailsResponseWrapper?>> {

    override suspend fun emit(value: ResponseStatus<YoutubeStreamingDetailsResponseWrapper?>) {
        // Emissions arriving after the scope is cancelled return here, before any state is
        // touched.
        if (!viewModel.viewModelScope.coroutineContext.isActive) return

        when (value) {
            is ResponseStatus.Error -> {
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
                // When payload s is present, it goes through Stream.decryptString and the result
                // replaces _youtubeId. A null anywhere in the chain keeps the previous id.
                value.data?.data?.payload?.s?.let { encryptedUrl ->
                    viewModel._youtubeId.value = Stream.decryptString(encryptedUrl)
                }

                // This runs even when no id was set, so a success without s still ends loading.
                viewModel._commonUiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
