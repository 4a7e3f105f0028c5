/*
 * Turns each response status from a dynamic streaming details flow into updates on a
 * NewVideoViewModel's shared state. Errors store a message, loading raises a flag, and success
 * picks a StreamType from the payload and publishes a StreamingData to the view model's video
 * stream. Only the success path reaches the final step that clears the loading flag; Error and
 * Loading return before it. Nothing is written once the view model's scope is no longer active.
 */
package com.selvario.video.viewmodel

import androidx.lifecycle.viewModelScope
import com.selvario.common.encrypter.Stream
import com.selvario.common.encrypter.aes.SecureHeader
import com.selvario.models.content.DynamicStreamingDetailsResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.video.data.StreamType
import com.selvario.video.data.StreamingData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Writes straight into the view model's underscore-prefixed state holders, so it depends on those
 * staying reachable from this class.
 */
class DynamicVideoDetailsCollector(
    private val viewModel: NewVideoViewModel
) : FlowCollector<ResponseStatus<DynamicStreamingDetailsResponseWrapper>> {
    override suspend fun emit(value: ResponseStatus<DynamicStreamingDetailsResponseWrapper>) {
        // Ignore emissions once the view model's scope is no longer active
        if (!viewModel.viewModelScope.coroutineContext.isActive) {
            return
        }
        when (value) {
            is ResponseStatus.Error -> {
                // An error both shows the back option and replaces the loading state with the
                // error message in one update.
                viewModel.shouldShowLastBackOption.value = true
                viewModel._commonUiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = value.errorMessage,
                    )
                }
                // Returning here skips the shared loading reset at the end, which this branch has
                // already done itself.
                return
            }

            is ResponseStatus.Loading -> {
                viewModel._commonUiState.update {
                    it.copy(
                        isLoading = true,
                    )
                }
                // This early return keeps isLoading true; falling through would clear it again at
                // once in the final update.
                return
            }

            is ResponseStatus.Success -> {
                // Any null link in the payload chain passes null to StreamType.from, and types
                // without a branch land in else, leaving the previous stream in place.
                when (val streamType = StreamType.from(value.data?.data?.payload?.u)) {
                    StreamType.S3_M3U8_A -> {
                        // The key comes from decrypting w and is null when w is absent, while the
                        // link t is passed on unchanged despite its variable name.
                        val key = value.data?.data?.payload?.w?.let { Stream.decryptString(it) }
                        val encryptedLink = value.data?.data?.payload?.t
                        if (encryptedLink != null) {
                            val url = encryptedLink
                            viewModel._videoStream.value =
                                StreamingData(
                                    link = url,
                                    type = streamType,
                                    header = SecureHeader.getHeader(),
                                    key = key
                                )
                        }
                    }

                    StreamType.S3_M3U8_C -> {
                        val key = value.data?.data?.payload?.w?.let { Stream.decryptString(it) }
                        // This variant also forwards payload x as keyId next to the decrypted key.
                        val keyid = value.data?.data?.payload?.x
                        val encryptedLink = value.data?.data?.payload?.t
                        if (encryptedLink != null) {
                            val url = encryptedLink
                            viewModel._videoStream.value =
                                StreamingData(
                                    link = url,
                                    type = streamType,
                                    header = SecureHeader.getHeader(),
                                    keyId = keyid,
                                    key = key
                                )
                        }
                    }

                    StreamType.YOUTUBE -> {
                        val encryptedLink = value.data?.data?.payload?.s
                        if (encryptedLink != null) {
                            val decryptedYouTubeUrl = Stream.decryptString(
                                encryptedLink
                            )
                            val url = "https://www.youtube.com/watch?v=${decryptedYouTubeUrl}"
                            viewModel._videoStream.value =
                                StreamingData(
                                    link = url,
                                    type = streamType,
                                    header = SecureHeader.getHeader()
                                )
                        }
                    }

                    StreamType.S3_MP4 -> {
                        val encryptedLink = value.data?.data?.payload?.t
                        if (encryptedLink != null) {
                            val url = encryptedLink
                            // MP4 streams carry an empty header and no key, unlike the encrypted
                            // M3U8 variants.
                            viewModel._videoStream.value =
                                StreamingData(
                                    link = url,
                                    type = streamType,
                                    header = "",
                                )
                        }

                    }

                    StreamType.S3_M3U8_N -> {
                        val encryptedLink = value.data?.data?.payload?.t
                        if (encryptedLink != null) {
                            val url = encryptedLink
                            // The N variant is handled like MP4: the link is used as given, with
                            // an empty header and no key.
                            viewModel._videoStream.value =
                                StreamingData(
                                    link = url,
                                    type = streamType,
                                    header = "",
                                )
                        }
                    }

                    else -> {}
                }
            }
        }
        // Reached only after Success, so loading clears even when no stream was published.
        viewModel._commonUiState.update {
            it.copy(
                isLoading = false,
            )
        }
    }
}
