/*
 * Turns each status of a profile-update request into dashboard view model state: Loading sets the
 * submit-button loading flag, Error clears that flag and stores the message in the common UI
 * state, and Success clears it and hides the dialog.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.models.home.UserProfileUpdateResponse
import com.selvario.network.apiresult.ResponseStatus

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SubmitDataCollector(
    private val viewModel: DashboardViewModel
) : FlowCollector<ResponseStatus<UserProfileUpdateResponse>> {
    override suspend fun emit(value: ResponseStatus<UserProfileUpdateResponse>) {
        when (value) {
            is ResponseStatus.Loading -> { viewModel.loadSubmitDataButton.value = true }
            is ResponseStatus.Error -> {
                viewModel.loadSubmitDataButton.value = false
                // update rewrites only errorMessage, so the other fields of the common UI state
                // keep their values.
                viewModel._commonUiState.update {
                    it.copy(errorMessage = value.errorMessage)
                }
            }
            is ResponseStatus.Success -> {
                viewModel.loadSubmitDataButton.value = false
                viewModel.shouldShowDialog.value = false
            }
        }
    }
}
