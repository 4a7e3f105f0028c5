package com.selvario.auth.otp.viewmodel

import com.selvario.models.auth.otp.SendOtpResponseWrapper
import com.selvario.network.apiresult.ResponseStatus

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// On a failed send the timer is stopped, marked finished and the error is shown
internal class SendOtpCollector(private val viewModel: OTPViewModel) : FlowCollector<ResponseStatus<SendOtpResponseWrapper>> {
    override suspend fun emit(value: ResponseStatus<SendOtpResponseWrapper>) {
        // Only errors are handled here; successful responses leave the view model untouched.
        if (value is ResponseStatus.Error)  {
            viewModel.stopTimer()
            viewModel.resetValues()
            // Set after resetValues, which clears it, so the screen ends in the finished state.
            viewModel.isFinished = true
            viewModel._commonUiState.update { it.copy(errorMessage = value.errorMessage) }
        }
    }
}
