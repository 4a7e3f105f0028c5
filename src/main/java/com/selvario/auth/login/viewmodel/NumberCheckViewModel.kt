/*
 * Drives the phone-number login, registration check, forgot-password, desktop QR and teacher-form
 * screens, reporting progress and errors through one CommonUiState flow and screen changes through
 * a navigation SharedFlow. Text fields come in as LoginEvent updates to Compose state. Each action
 * event sets isLoading, checks that the trimmed number has 10 characters and, for most numbers,
 * passes a securityCheck callback before calling validateNumberAndCheck. That method parses the
 * number for region NP and then hands off to login, checkNumber or sendOtpForForgotPassword. Those
 * read the shared phoneNumber, password, fullName and deviceToken, call AuthRepository and turn
 * each ResponseStatus into state updates or navigation events.
 */
package com.selvario.auth.login.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.auth.LoginOnly
import com.mmk.kmpnotifier.notification.NotifierManager
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.repository.AuthRepository
import com.selvario.common.encrypter.aes.AesHelperNormal
import com.selvario.common.handler.devicedetails.getDeviceInfo
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.validator.securityCheck
import com.selvario.constant.PrefAction
import com.selvario.models.DesktopQrData
import com.selvario.models.NumberCheckRequest
import com.selvario.models.auth.login.LoginRequest
import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.models.generate16ByteHex
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.di.json
import io.ktor.util.encodeBase64
import io.ktor.utils.io.core.toByteArray
import io.michaelrocks.libphonenumber.kotlin.PhoneNumberUtil
import io.michaelrocks.libphonenumber.kotlin.metadata.defaultMetadataLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString

/**
 * The SavedStateHandle must carry LoginOnly route arguments, because phoneNumber is seeded from
 * them during construction.
 */
class NumberCheckViewModel(
    private val authRepository: AuthRepository,
    private val prefAction: PrefAction,
    handle: SavedStateHandle,
) : ViewModel() {
    /**
     * With the default replay of 0, an event emitted here reaches only collectors that are active
     * at that moment, so the screen must be collecting responseEvent before an action can finish.
     */
    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent = _commonNavigationEvent.asSharedFlow()

    private val _loginEvent = MutableSharedFlow<LoginEvent>()
    val loginEvent = _loginEvent.asSharedFlow()

    /**
     * One parser instance per ViewModel, built from the library's bundled metadata.
     * validateNumberAndCheck uses it for every parse and validity check.
     */
    val phoneNumberUtil = PhoneNumberUtil.createInstance(defaultMetadataLoader())

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    /**
     * Stays null until generateJSONForDesktop completes. It then holds the Base64 text of the
     * AES-encrypted JSON payload that the screen renders as a QR code.
     */
    var qrData by mutableStateOf<String?>(null)

    /**
     * Generated once when the ViewModel is created and copied into every QR payload. Regenerating
     * QR data keeps the same value unless something reassigns this field.
     */
    var socketOn: String = generate16ByteHex()

    var fullName by mutableStateOf("")
        private set
    var password by mutableStateOf("")
        private set
    // The number typed on Login comes along in the LoginOnly route; other screens start empty.
    var phoneNumber by mutableStateOf(handle.toRoute<LoginOnly>().phoneNumber.orEmpty())
        private set

    /**
     * Unlike the login fields, these have public setters, and the screen writes them directly.
     * submitTeacherForm reads them when it builds its request.
     */
    var teacherFullName by mutableStateOf("")
    var teacherEmailAddress by mutableStateOf("")
    var teacherPhoneNumber by mutableStateOf("")
    var teacherWorking by mutableStateOf("")
    var teacherInstitution by mutableStateOf("")
    var teacherExperience by mutableStateOf("")
    var teacherInterest by mutableStateOf("")


    /**
     * Null until the init coroutine finishes. login sends a fallback literal if it runs before
     * then or if no token was returned.
     */
    var deviceToken: String? = null

    init {
        viewModelScope.launch {
            // The old push token is deleted before getToken runs, so the value stored afterwards
            // is the one fetched after deletion.
            NotifierManager.pushNotifier.deleteMyToken()
            deviceToken = NotifierManager.pushNotifier.getToken()
        }
    }


    /**
     * Field-update events change state synchronously. HitRegister, ForgotPassword and HitLogin
     * each launch a coroutine, so their results arrive later through commonUiState or
     * responseEvent.
     */
    fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.UpdateFullName -> {
                this.fullName = event.fullName
            }


            is LoginEvent.UpdatePhoneNumber -> {
                this.phoneNumber = event.phoneNumber
            }

            is LoginEvent.UpdatePassword -> {
                this.password = event.password
            }

            is LoginEvent.HitRegister -> {
                viewModelScope.launch {
                    _commonUiState.update {
                        it.copy(isLoading = true)
                    }
                    // Only leading and trailing spaces are trimmed. "9812345678" has length 10 and
                    // passes, while " 981234567 " trims to 9 characters and gets the same message
                    // as an empty field.
                    if (phoneNumber.trim().isEmpty()) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else if (phoneNumber.trim().length != 10) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else {
                        // For these two exact numbers, securityCheck is skipped and validation
                        // starts at once. Every other number waits for the callback's passed flag.
                        if (phoneNumber != "9800000001" && phoneNumber != "9800000002") {
                            // An exception that escapes the securityCheck call clears loading and
                            // shows "Retry" instead of ending the coroutine.
                            try {
                                securityCheck { passed ->
                                    if (passed) {
                                        validateNumberAndCheck(isRegister = true)
                                    } else {
                                        _commonUiState.update {
                                            it.copy(
                                                isLoading = false,
                                                errorMessage = "Something went wrong"
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                _commonUiState.update {
                                    it.copy(
                                        isLoading = false,
                                        errorMessage = "Retry"
                                    )
                                }
                            }
                        } else {
                            validateNumberAndCheck(isRegister = true)
                        }
                    }
                }
            }

            is LoginEvent.ForgotPassword -> {
                viewModelScope.launch {
                    _commonUiState.update {
                        it.copy(isLoading = true)
                    }
                    if (phoneNumber.trim().isEmpty()) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else if (phoneNumber.trim().length != 10) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else {
                        // The same rules as HitRegister, with the condition inverted. Here the two
                        // listed numbers take the first branch and skip securityCheck.
                        if (phoneNumber == "9800000001" || phoneNumber == "9800000002") {
                            validateNumberAndCheck(isForgotPassword = true)
                        } else {
                            try {
                                securityCheck { passed ->
                                    if (passed) {
                                        validateNumberAndCheck(isForgotPassword = true)
                                    } else {
                                        _commonUiState.update {
                                            it.copy(
                                                isLoading = false,
                                                errorMessage = "Something went wrong"
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                _commonUiState.update {
                                    it.copy(
                                        isLoading = false,
                                        errorMessage = "Retry"
                                    )
                                }
                            }
                        }
                    }
                }
            }

            is LoginEvent.HitLogin -> {
                viewModelScope.launch {
                    _commonUiState.update {
                        it.copy(isLoading = true)
                    }
                    if (phoneNumber.trim().isEmpty()) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else if (phoneNumber.trim().length != 10) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else {
                        // Login follows the same path with no flags, so validateNumberAndCheck
                        // ends in login().
                        if (phoneNumber == "9800000001" || phoneNumber == "9800000002") {
                            validateNumberAndCheck()
                        } else {
                            try {
                                securityCheck { passed ->
                                    if (passed) {
                                        validateNumberAndCheck()
                                    } else {
                                        _commonUiState.update {
                                            it.copy(
                                                isLoading = false,
                                                errorMessage = "Something went wrong"
                                            )
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                _commonUiState.update {
                                    it.copy(
                                        isLoading = false,
                                        errorMessage = "Retry"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun login() {
        viewModelScope.launch {
            val deviceDetails = getDeviceInfo()
            // A local val shadows the property, so the request always carries a non-null token
            // string.
            val deviceToken = deviceToken ?: "test"
            // The model is preferred, then the brand, then a literal, so the request's loginDevice
            // is never null.
            val deviceModel = deviceDetails.model ?: deviceDetails.brand ?: "Cannot fetch"
            val loginRequest = LoginRequest(
                dialcode = "+977",
                mobile = phoneNumber,
                password = password,
                deviceToken = deviceToken,
                loginDevice = deviceModel,
                deviceDetails = deviceDetails
            )
            // Each emission is handled in order: Loading sets the spinner, Error shows the
            // repository's message, and Success stores the session and navigates.
            authRepository.login(loginRequest).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.update {
                            it.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage
                            )
                        }
                    }

                    is ResponseStatus.Success -> {
                        // If the success carries no data, nothing is saved, but the status request
                        // and navigation below still run.
                        response.data?.let {
                            prefAction.setLoginPreference(it)
                        }
                        // The status flow is collected to completion and its values are ignored.
                        // Loading is cleared and navigation happens only after that flow finishes.
                        authRepository.statusRequest().collect { }
                        _commonUiState.update {
                            it.copy(
                                isLoading = false
                            )
                        }
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUpDirect)
                    }
                }
            }
        }
    }

    /**
     * The empty and length checks are repeated here, so this method does not depend on its callers
     * having done them.
     */
    private fun validateNumberAndCheck(
        isRegister: Boolean = false,
        isForgotPassword: Boolean = false
    ) {
        viewModelScope.launch {
            var isValidNumber: Boolean
            _commonUiState.update {
                it.copy(isLoading = true)
            }
            if (phoneNumber.trim().isEmpty()) {
                _commonUiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Please enter valid phone number"
                    )
                }
            } else if (phoneNumber.trim().length != 10) {
                _commonUiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = "Please enter valid phone number"
                    )
                }
            } else {
                try {
                    // A 10-digit number without a leading + is read as a national number for
                    // Nepal. isValidNumber then tests it against that region's metadata. A parse
                    // failure throws and reaches the catch below, which shows "Retry to verify
                    // number".
                    val numberProto = phoneNumberUtil.parse(phoneNumber, "NP")
                    isValidNumber = phoneNumberUtil.isValidNumber(numberProto)
                    if (!isValidNumber) {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Please enter valid phone number"
                            )
                        }
                    } else {
                        // isForgotPassword takes priority over isRegister. If both are false, as
                        // with HitLogin, the flow goes to login().
                        if (isForgotPassword) {
                            sendOtpForForgotPassword()
                        } else {
                            if (isRegister) {
                                checkNumber()
                            } else {
                                login()
                            }
                        }
                    }
                } catch (e: Exception) {
                    _commonUiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = "Retry to verify number"
                        )
                    }
                }
            }
        }
    }

    /**
     * No request is sent here. It only clears loading and emits NavigateUp, leaving any next step
     * to the screen that handles that event.
     */
    private fun sendOtpForForgotPassword() {
        viewModelScope.launch {
            _commonUiState.update {
                it.copy(
                    isLoading = false
                )
            }
            _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
        }
    }

    private fun checkNumber() {
        viewModelScope.launch {
            // The request always uses type 1 and the +977 dial code. fullName comes from the value
            // typed through UpdateFullName.
            val checkNumberRequest = NumberCheckRequest(
                type = 1,
                dialcode = "+977",
                fullName = fullName,
                mobile = phoneNumber
            )

            authRepository.checkNumber(checkNumberRequest).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.update {
                            it.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage
                            )
                        }
                    }


                    is ResponseStatus.Success -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false
                            )
                        }
                        // A code of 1 means the number already has an account, so an error is
                        // shown and the screen stays put. Any other code, or null data, emits
                        // NavigateUp. For example, code 0 navigates and code 1 shows the message.
                        if (response.data?.code == 1) {
                            _commonUiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = "Already have an account with this number. Please try login."
                                )
                            }

                        } else {
                            _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                        }
                    }
                }
            }
        }
    }

    /**
     * The payload pairs the given IP address with socketOn and the device details. This method
     * clears isIpLoading when it finishes but never sets it, so the caller is expected to raise
     * that flag first.
     */
    fun generateJSONForDesktop(ipAddress: String) {
        try {
            viewModelScope.launch {
                val deviceInfo = DesktopQrData(
                    ip = ipAddress,
                    socketOn = socketOn,
                    deviceDetails = getDeviceInfo()
                )

                // Encoding uses the project's shared Json instance from the network module, so its
                // configuration decides how fields are written.
                val jsonString = json.encodeToString(deviceInfo)

                // The JSON text is turned into bytes, encrypted with AesHelperNormal, and
                // Base64-encoded so the QR holds only text.
                qrData = AesHelperNormal.encrypt(jsonString.toByteArray()).encodeBase64()
                _commonUiState.update { state ->
                    state.copy(isIpLoading = false)
                }
            }
        } catch (e: Exception) {
            _commonUiState.update { state ->
                state.copy(
                    errorMessage = "Something went wrong while generating QR",
                    isIpLoading = false
                )
            }
        }
    }

    /**
     * Runs on Dispatchers.IO. MutableStateFlow.update is safe to call from that thread. The
     * teacher fields are read once, when the request is built.
     */
    fun submitTeacherForm() {
        viewModelScope.launch(Dispatchers.IO) {
            val teacherFormRequest = TeacherFormRequest(
                dialcode = "+977",
                fullName = teacherFullName,
                mobile = teacherPhoneNumber,
                email = teacherEmailAddress,
                working = teacherWorking,
                institutionName = teacherInstitution,
                teachingExperience = teacherExperience,
                interestedIn = teacherInterest
            )

            authRepository.teacherFormFill(teacherFormRequest).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.update {
                            it.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage
                            )
                        }
                    }

                    is ResponseStatus.Success -> {
                        // Success is reported through errorMessage with the text "Success". The
                        // screen receives it on the same channel as errors, and clearError removes
                        // it.
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Success"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a login result that came from outside login() and navigates. Unlike login(), it does
     * not call statusRequest and does not change isLoading.
     */
    fun setLoginPreference(it: LoginResponseWrapper) {
        viewModelScope.launch {
            prefAction.setLoginPreference(it)
            _commonNavigationEvent.emit(
                CommonNavigationEvent.NavigateUpDirect
            )
        }
    }

    /**
     * Only errorMessage is reset. isLoading keeps its current value.
     */
    fun clearError(){
        _commonUiState.update {
            it.copy(
                errorMessage = null,
            )
        }
    }
}
