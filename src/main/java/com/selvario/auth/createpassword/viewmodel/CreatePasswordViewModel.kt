/*
 * Validates a new password and its confirmation, both held in Compose state, and sends them
 * through AuthRepository.resetPassword. The request also carries the dial code, number and OTP
 * read from the ChangePassword route. The UI feeds input through onEvent. Each step of the
 * repository flow is written into one CommonUiState, where validation errors and server errors
 * share errorMessage until clearError runs. Success emits NavigateUp on a SharedFlow.
 */
package com.selvario.auth.createpassword.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.auth.ChangePassword
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.models.auth.login.LoginRequest
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Sets a new password for the number whose OTP was verified; the ChangePassword route carries the
 * dial code, number and OTP. Success emits NavigateUp, which takes the screen back to Login.
 */
class CreatePasswordViewModel(
    private val repository: AuthRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The route is decoded once, when the view model is built, so it must be created on a back
     * stack entry for the ChangePassword route.
     */
    private val route = savedStateHandle.toRoute<ChangePassword>()

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * This flow has no replay, so a NavigateUp emitted while nothing collects responseEvent is
     * lost.
     */
    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent: SharedFlow<CommonNavigationEvent> = _commonNavigationEvent.asSharedFlow()

    /**
     * Both fields are Compose state, so text fields recompose when they change. The private
     * setters mean only onEvent can write them.
     */
    var password by mutableStateOf("")
        private set
    var confirmPassword by mutableStateOf("")
        private set

    /**
     * Reuses the sign-up events. Any event other than these three is ignored.
     */
    fun onEvent(event: SignUpEvent) {
        when (event) {
            is SignUpEvent.UpdatePassword -> password = event.password
            is SignUpEvent.UpdateConfirmPassword -> confirmPassword = event.confirmPassword
            is SignUpEvent.HitSignUp -> resetPassword()
            else -> Unit
        }
    }

    // The same password rules and messages as registration.
    private fun resetPassword() {
        // Rules are checked in order and the first failure wins. For example, password "abc" with
        // an empty confirmation reports the length message, not the confirm one.
        val error = when {
            password.isEmpty() -> "Please enter password"
            password.length < 8 -> "Password must be at least 8 characters"
            confirmPassword.isEmpty() -> "Please enter confirm password"
            password != confirmPassword -> "Password and confirm password does not match"
            else -> null
        }
        // Returning here means no request is sent while any rule fails.
        if (error != null) {
            _commonUiState.update { it.copy(errorMessage = error) }
            return
        }
        viewModelScope.launch {
            // When the route's dial code is null, a fixed default is used. The number and OTP are
            // passed on unchanged.
            repository.resetPassword(
                LoginRequest(
                    dialcode = route.dialCode ?: "+977",
                    mobile = route.phoneNumber,
                    otp = route.otp,
                    password = password
                )
            ).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }
                    is ResponseStatus.Error -> _commonUiState.update {
                        // Clearing isLoading ends the spinner. The server's message then appears
                        // through the same errorMessage as the validation errors.
                        it.copy(isLoading = false, errorMessage = response.errorMessage)
                    }

                    is ResponseStatus.Success -> {
                        // Loading is cleared before the emit, because emit can suspend until a
                        // collector takes the event.
                        _commonUiState.update { it.copy(isLoading = false) }
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                    }
                }
            }
        }
    }

    /**
     * Only errorMessage is cleared and isLoading is left untouched. The screen calls this after
     * showing a message.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
