/*
 * Routes only Error emissions of this ResponseStatus flow into the view model's common UI error
 * message; Success and Loading pass through with no state change, so completion and bookmark state
 * stay as they were.
 */
package com.selvario.video.viewmodel

import com.selvario.models.MarkAsCompleteWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class MarkAsCompleteCollector(
    private val viewModel: NewVideoViewModel
) : FlowCollector<ResponseStatus<MarkAsCompleteWrapper?>> {
    override suspend fun emit(value: ResponseStatus<MarkAsCompleteWrapper?>) {
        if (value is ResponseStatus.Error) {
            viewModel._commonUiState.update { it.copy(errorMessage = value.errorMessage) }
        }
    }
}
