/*
 * Reads phone number and full name from the navigation route, requests a code through
 * AuthRepository and starts a 60-second ITimer countdown, all only when the phone number is
 * present. Ticks and the finish callback update Compose state. A resend event sends again, then
 * stops, resets and restarts the countdown. SendOtpCollector handles send results: on error it
 * ends the countdown and puts the message into commonUiState, which clearError empties.
 */
package com.selvario.auth.otp.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.auth.OTPVerify
import com.selvario.auth.otp.data.OTPEvent
import com.selvario.auth.repository.AuthRepository
import com.selvario.common.handler.time.ITimer
import com.selvario.common.handler.uistate.CommonUiState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OTPViewModel(
    private val repository: AuthRepository,
    private val timer: ITimer,
    handle: SavedStateHandle
) : ViewModel() {

    private val scope = CoroutineScope(SupervisorJob())
    private var _timerStartingValue: Long =
        60000 // timer runs for 60 seconds
    private var _currentTime = mutableLongStateOf(0L)
    private var _isFinished = mutableStateOf(false)
    private var isTimerStarted = false

    var otpFromServer = ""

    /**
     * Decodes the typed OTPVerify destination from the saved arguments; a null phoneNumber means
     * no code is sent and no timer runs.
     */
    private val route = handle.toRoute<OTPVerify>()
    val phoneNumber = route.phoneNumber
    val fullName = route.fullName
    val countryCode: String = "+977"

    /**
     * Remaining whole seconds, null before the first tick and after a stop or reset; a tick value
     * of 59999 ms shows 59.
     */
    var currentTime by mutableStateOf<Long?>(null)
        private set
    /**
     * The internal setter lets SendOtpCollector mark the countdown finished when sending fails.
     */
    var isFinished by mutableStateOf(false)
        internal set

    private val _otpEvent = MutableStateFlow<OTPEvent?>(null)
    val otpEvent: SharedFlow<OTPEvent?> = _otpEvent.asSharedFlow()


    /**
     * Internal so SendOtpCollector can write the error message into it.
     */
    internal val _commonUiState = MutableStateFlow(
        CommonUiState()
    )
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    init {
        if (phoneNumber != null) {
            sendOtp(phoneNumber = phoneNumber, countryCode = countryCode)
            startTimer()
        }
    }

    fun onEvent(event: OTPEvent) {
        when (event) {
            is OTPEvent.ResendOTP -> {
                if (phoneNumber != null) {
                    sendOtp(phoneNumber = phoneNumber, countryCode = countryCode)
                    // The running countdown is stopped and the displayed state cleared before a
                    // new one starts, so the restart begins from the full starting value.
                    stopTimer()
                    resetValues()
                    startTimer()
                }
            }
        }
    }


    internal fun resetValues() {
        isTimerStarted = false
        currentTime = null
        isFinished = false
    }

    /**
     * Each emission goes to a new SendOtpCollector, which acts only on errors; viewModelScope
     * cancels collection when the ViewModel is cleared.
     */
    private fun sendOtp(type: String = "1", phoneNumber: String, countryCode: String) {
        viewModelScope.launch {
            repository.sendOtp(type, phoneNumber, countryCode).collect(SendOtpCollector(this@OTPViewModel))
        }
    }

    private fun startTimer() {
        // Ticks every 1000 ms; onTick turns the milliseconds value it receives into whole seconds
        // by integer division.
        timer.startTimer(
            timerStartingValue = _timerStartingValue,
            intervalValue = 1000L,
            onTick = {
                currentTime = it / 1000
            },
            onFinished = {
                isFinished = true
            },
        )
    }


    internal fun stopTimer() {
        timer.stopTimer()
        currentTime = null
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }

    /**
     * Stops the countdown so its callbacks stop updating state once the ViewModel is cleared.
     */
    override fun onCleared() {
        timer.stopTimer()
        super.onCleared()
    }

}
