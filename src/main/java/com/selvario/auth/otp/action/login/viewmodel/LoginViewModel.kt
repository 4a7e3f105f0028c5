/*
 * Drives an OTP login screen. The route supplies the phone number and whether the user came from
 * password reset, and the UI sends typed digits and submit actions through onEvent. Each
 * repository flow reports Loading, Error or Success into one shared CommonUiState, while
 * navigation results go out as one-shot events on responseEvent. A successful verification either
 * navigates back, or, when the response code is 1, chains into login, which stores the returned
 * session and sends the push token fetched in init.
 */
package com.selvario.auth.otp.action.login.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.mmk.kmpnotifier.notification.NotifierManager
import com.selvario.auth.OTPVerify
import com.selvario.auth.otp.action.login.data.OTPLoginEvent
import com.selvario.auth.repository.AuthRepository
import com.selvario.common.handler.devicedetails.getDeviceInfo
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.constant.PrefAction
import com.selvario.models.auth.login.LoginRequest
import com.selvario.models.auth.otp.EmailVerifyRequest
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val repository: AuthRepository,
    private val prefAction: PrefAction,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * Decoded from the saved navigation arguments, so this view model expects to be opened with an
     * OTPVerify route.
     */
    private val route = handle.toRoute<OTPVerify>()
    val phoneNumber = route.phoneNumber
    private val code = route.code
    val countryCode = "+977"
    val isFromResetPassword = route.isFromResetPassword
    var otp by mutableStateOf("")
        private set

    private val _otpLoginEvent = MutableStateFlow<OTPLoginEvent?>(null)
    val otpLoginEvent = _otpLoginEvent.asSharedFlow()

    /**
     * With no replay or buffer, an event emitted while nothing collects responseEvent is dropped,
     * and emit suspends until every active collector has received it.
     */
    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent: SharedFlow<CommonNavigationEvent> = _commonNavigationEvent.asSharedFlow()

    /**
     * Shared by verifyOtp and login, so whichever flow reports last sets isLoading, and an
     * errorMessage stays until clearError resets it.
     */
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    var isOtpForPhoneChangeVerified = "Not Verified"
    var isEmailChangeVerified: String? = "Not Verified"

    var deviceToken: String? = null

    fun onEvent(event: OTPLoginEvent) {
        when (event) {
            is OTPLoginEvent.UpdateOTP -> this.otp = event.otp
            is OTPLoginEvent.HitLogin -> verifyOtp()
        }
    }

    /**
     * Each call launches a separate collection, so repeated submits run side by side, each using
     * the otp value read when its coroutine starts.
     */
    private fun verifyOtp() {
        viewModelScope.launch {
            repository.verifyOtp(
                LoginRequest(countryCode, phoneNumber, otp)
            ).collect {
                when (it) {
                    is ResponseStatus.Error -> _commonUiState.update { value ->
                        value.copy(isLoading = false, errorMessage = it.errorMessage)
                    }
                    is ResponseStatus.Loading -> _commonUiState.update { value ->
                        value.copy(isLoading = true)
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { value ->
                            value.copy(isLoading = false)
                        }

                        // In the reset-password flow the user moves up three levels and login is
                        // never called; return@collect only ends handling of this one emission.
                        if (isFromResetPassword) {
                            _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUpThird)
                            return@collect
                        }

                        // A response code of 1 means the user still has to be logged in
                        val isInactiveNumberProvided = it.data?.code == 1

                        // A missing data object or any code other than 1 (for example 0) navigates
                        // back without logging in.
                        if (!isInactiveNumberProvided) {
                            _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                            return@collect
                        }

                        // Runs in its own coroutine, independent of the verification flow being
                        // collected here.
                        login()
                    }
                }
            }
        }
    }

    private fun login() {
        viewModelScope.launch {
            val deviceInfo = getDeviceInfo()
            // If the token fetch started in init has not finished, deviceToken is still null and
            // the fixed fallback string is sent instead; loginDevice uses the model, then the
            // brand, then fixed text.
            repository.login(
                LoginRequest(
                    "+977",
                    mobile = phoneNumber,
                    deviceToken = deviceToken ?: "test",
                    loginDevice = deviceInfo.model ?: deviceInfo.brand ?: "Cannot fetch",
                    deviceDetails = deviceInfo
                )
            ).collect {
                when (it) {
                    is ResponseStatus.Error -> _commonUiState.update { value ->
                        value.copy(isLoading = false, errorMessage = it.errorMessage)
                    }

                    is ResponseStatus.Loading -> _commonUiState.update { value ->
                        value.copy(isLoading = true)
                    }

                    is ResponseStatus.Success -> {
                        // The session is saved before NavigateUpDirect is emitted, so the
                        // preferences are written by the time the user is sent on; null data skips
                        // saving but still navigates.
                        it.data?.let { loginResponse -> prefAction.setLoginPreference(loginResponse) }
                        _commonUiState.update { value ->
                            value.copy(isLoading = false)
                        }
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUpDirect)
                    }

                }
            }
        }
    }

    fun clearError() {
        // Leaves isLoading unchanged.
        _commonUiState.update { it.copy(errorMessage = null) }
    }

    // Fetch the push token sent along with the login request
    init {
        // Runs asynchronously, so login sends whatever token is stored at that moment.
        viewModelScope.launch {
            deviceToken = NotifierManager.pushNotifier.getToken()
        }
    }

    fun verifyEmail(email: String) {
        // Updates neither commonUiState nor the navigation events.
        viewModelScope.launch {
            repository.verifyEmailViaOTP(
                EmailVerifyRequest(email = email)
            )
        }
    }
}
