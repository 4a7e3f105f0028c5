/*
 * Applies a bookmark result for one item. Error ends loading, raises feedback on _bookmarkState
 * and posts the error message. Success sets the bookmark flag, ends loading, raises feedback and
 * mirrors the flag into videoStateManager under itemIdInternal. When the same response also
 * carries a completion flag, that flag is copied into _completeState and the manager, and
 * completion loading and feedback are left as they were.
 */
package com.selvario.video.viewmodel

import com.selvario.models.MarkAsCompleteWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ToggleBookmarkCollector(
    private val viewModel: NewVideoViewModel,
    private val itemIdInternal: String,
) : FlowCollector<ResponseStatus<MarkAsCompleteWrapper?>> {
    override suspend fun emit(value: ResponseStatus<MarkAsCompleteWrapper?>) {
        when (value) {
            is ResponseStatus.Error -> {
                viewModel._bookmarkState.value =
                    viewModel._bookmarkState.value.copy(isLoading = false, showFeedback = true)
                viewModel._commonUiState.update { it.copy(errorMessage = value.errorMessage) }
            }

            is ResponseStatus.Loading -> {

            }

            is ResponseStatus.Success -> {
                // A null wrapper, data or flag reads as not bookmarked, so a success with an empty
                // body clears the bookmark on screen and in the manager.
                val isBookmarked = value.data?.data?.isBookmarked ?: false
                viewModel._bookmarkState.value = viewModel._bookmarkState.value.copy(
                    isActive = isBookmarked, isLoading = false, showFeedback = true
                )
                // Update centralized bookmark state
                viewModel.videoStateManager.updateVideoState(itemIdInternal, isBookmarked = isBookmarked)
                // let runs only for a non-null flag, so missing completion info leaves
                // _completeState and the manager's completion value unchanged.
                value.data?.data?.isCompleted?.let { isCompleted ->
                    viewModel._completeState.value = viewModel._completeState.value.copy(
                        isActive = isCompleted
                    )
                    // Update centralized completion state
                    viewModel.videoStateManager.updateVideoState(itemIdInternal, isCompleted = isCompleted)
                }
            }
        }
    }
}
