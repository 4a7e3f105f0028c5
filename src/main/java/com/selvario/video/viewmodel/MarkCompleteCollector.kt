/*
 * Applies a completion result for one item to the view model. Both Error and Success end loading
 * and raise feedback on _completeState. A Success also mirrors the server's flags into
 * videoStateManager under itemIdInternal, so the manager's state matches this screen. Bookmark
 * state is written only when the response carries a bookmark flag, so a reply without one keeps
 * the current bookmark.
 */
package com.selvario.video.viewmodel

import com.selvario.models.MarkAsCompleteWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MarkCompleteCollector(
    private val viewModel: NewVideoViewModel,
    private val itemIdInternal: String,

    ) : FlowCollector<ResponseStatus<MarkAsCompleteWrapper?>> {
    override suspend fun emit(value: ResponseStatus<MarkAsCompleteWrapper?>) {
        when (value) {
            is ResponseStatus.Error -> {
                // Error leaves isActive unchanged, so the UI still shows the earlier completion
                // value while feedback is raised.
                viewModel._completeState.value =
                    viewModel._completeState.value.copy(isLoading = false, showFeedback = true)
                viewModel._commonUiState.update { it.copy(errorMessage = value.errorMessage) }
            }

            is ResponseStatus.Loading -> {

            }

            is ResponseStatus.Success -> {
                // A missing wrapper, inner data or flag counts as not completed. For example, null
                // data gives isCompleted false, and false is then written to both _completeState
                // and the manager.
                val isCompleted = value.data?.data?.isCompleted ?: false
                viewModel._completeState.value = viewModel._completeState.value.copy(
                    isActive = isCompleted,
                    isLoading = false,
                    showFeedback = true
                )
                viewModel.videoStateManager.updateVideoState(itemIdInternal, isCompleted = isCompleted)
                // Unlike isCompleted, this has no default: a null value skips both bookmark writes
                // instead of clearing the bookmark.
                val isBookmarked = value.data?.data?.isBookmarked
                if (isBookmarked != null) {
                    viewModel._bookmarkState.value = viewModel._bookmarkState.value.copy(
                        isActive = isBookmarked
                    )
                    // Update centralized bookmark state
                    viewModel.videoStateManager.updateVideoState(itemIdInternal, isBookmarked = isBookmarked)
                }
            }
        }
    }
}
