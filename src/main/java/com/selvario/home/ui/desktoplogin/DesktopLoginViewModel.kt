/*
 * Takes a desktop login code typed or scanned into qrCode, unpacks it locally, and asks the
 * service to sign that desktop in. The text is trimmed, Base64-decoded, decrypted with
 * AesHelperNormal, read as UTF-8 and parsed as DesktopQrData. If any of these steps throws, the
 * result is a local error and no request is sent. A parsed code with a socketOn goes to
 * AuthRepository.desktopLogin, whose Loading, Error and Success statuses drive isLoading, the
 * error message and isLoggedIn.
 */
package com.selvario.home.ui.desktoplogin

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.auth.repository.AuthRepository
import com.selvario.common.encrypter.aes.AesHelperNormal
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.models.DesktopQrData
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.util.decodeBase64Bytes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Signs another desktop in as this student: the code its login screen shows as a QR (the
 * encrypted DesktopQrData, Base64) is read back and handed to the service, which sends that
 * desktop a session over its login socket.
 */
class DesktopLoginViewModel(
    private val authRepository: AuthRepository
) : ViewModel() {
    private val json = Json { ignoreUnknownKeys = true }

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * The setter is private, so only onQrCodeChanged changes it, and every edit passes through the
     * reset of isLoggedIn.
     */
    var qrCode by mutableStateOf("")
        private set

    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    fun onQrCodeChanged(value: String) {
        qrCode = value
        // Any edit clears the success flag, so a success that is shown belongs to the code now in
        // the field.
        _isLoggedIn.value = false
    }

    fun loginDesktop() {
        viewModelScope.launch {
            // runCatching turns a bad Base64 string, a failed decryption or JSON that does not fit
            // DesktopQrData into null, and all of these get the same message below.
            val qrData = runCatching {
                json.decodeFromString(DesktopQrData.serializer(), AesHelperNormal.decrypt(qrCode.trim().decodeBase64Bytes()).decodeToString())
            }.getOrNull()
            // A code that parses but has no socketOn is rejected with the same message as one that
            // does not parse.
            if (qrData?.socketOn == null) {
                _commonUiState.update { it.copy(errorMessage = "This is not a desktop login code.") }
                return@launch
            }
            // collect runs until the repository's flow ends, and each status updates the ui state
            // as it arrives.
            authRepository.desktopLogin(qrData).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }

                    is ResponseStatus.Error -> _commonUiState.update {
                        // isLoggedIn is not touched on an error.
                        it.copy(isLoading = false, errorMessage = response.errorMessage)
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }
                        // Set after loading clears, so a screen reacting to isLoggedIn sees a
                        // settled ui state.
                        _isLoggedIn.value = true
                    }
                }
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
