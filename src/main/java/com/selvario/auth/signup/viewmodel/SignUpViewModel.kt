/*
 * Holds the state of a sign-up form and turns it into a registration request. The phone number,
 * OTP and an optional full name come from the navigation route, and the UI changes fields by
 * sending SignUpEvent values to onEvent. HitSignUp runs checks in a fixed order and reports the
 * first failure through commonUiState; if every check passes, hitRegister sends the request, saves
 * the returned data to preferences and emits NavigateUp. Picking a qualification reloads the
 * affiliate list and cancels any load still running. The push token is fetched in init, and a
 * register call made before it arrives sends "test" instead.
 */
package com.selvario.auth.signup.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.midalio.getPlatform
import com.mmk.kmpnotifier.notification.NotifierManager
import com.selvario.auth.Register
import com.selvario.auth.repository.AuthRepository
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.common.handler.devicedetails.getDeviceInfo
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.image.convertToByteArray
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.constant.PrefAction
import com.selvario.models.auth.signup.AddressResponse
import com.selvario.models.auth.signup.AffilitiesResponse
import com.selvario.models.auth.signup.QualResponse
import com.selvario.models.auth.signup.QualResponseWrapper
import com.selvario.models.auth.signup.RegisterRequest
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Loading flags and errors from validation, the affiliate load and registration all go into one
 * shared CommonUiState.
 */
class SignUpViewModel(
    private val repository: AuthRepository,
    private val prefAction: PrefAction,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The display names at each index match the ids at the same index in addressListId, and
     * addressSelected relies on that pairing.
     */
    private var addressList = ArrayList<String>()

    private var addressListId = ArrayList<String>()

    /**
     * Qualification names, kept parallel to qualificationListId by position.
     */
    private var qualificationList = ArrayList<String>()

    private var qualificationListId = ArrayList<String>()

    /**
     * Affiliate names, kept parallel to affiliateListId by position. hitAffiliateList clears both
     * lists whenever the qualification changes.
     */
    private var affiliateList = ArrayList<String>()

    private var affiliateListId = ArrayList<String>()

    /**
     * Holds the running affiliate load so that a new qualification can cancel it. Without this, a
     * slower earlier response could fill the list for the wrong qualification.
     */
    private var affiliateJob: Job? = null

    private val _qualResponse = mutableStateOf<QualResponseWrapper?>(null)

    /**
     * Route arguments are decoded once, when the view model is built, so the phone number and OTP
     * stay fixed for its lifetime.
     */
    private val commonRegisterData = savedStateHandle.toRoute<Register>()

    private val phoneNumber = commonRegisterData.phoneNumber

    private val otp = commonRegisterData.otp

    private val countryCode = "+977"

    /**
     * A single loading flag and a single error message serve every request and validation step in
     * this view model.
     */
    private val _commonUiState: MutableStateFlow<CommonUiState> =
        MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Starts with the name passed in the route, or empty if none was passed. The private setters
     * mean the UI can change these fields only through onEvent.
     */
    var fullName by mutableStateOf(commonRegisterData.fullName.orEmpty())
        private set
    var emailAddress by mutableStateOf("")
        private set
    var dateOfBirth by mutableStateOf("")
        private set
    var selectedAddressId by mutableStateOf("")
        private set
    var selectedQualificationId by mutableStateOf("")
        private set
    var selectedQualificationValue by mutableStateOf("")
        private set
    var selectedAffiliateId by mutableStateOf("")
        private set
    /**
     * Starts as "Male", while selectMaleGender and selectFemaleGender store lowercase values.
     * Comparisons ignore case, and the value is lowercased before it is sent.
     */
    var selectedGender by mutableStateOf("Male")
        private set
    var password by mutableStateOf("")
        private set
    var confirmPassword by mutableStateOf("")
        private set

    /**
     * Only one of these two is used at registration: the byte array on wasm, the bitmap on every
     * other platform.
     */
    var selectedImage by mutableStateOf<ImageBitmap?>(null)
    var selectedImageByteArray by mutableStateOf<ByteArray?>(null)

    /**
     * Exposing the StateFlow as a SharedFlow keeps its latest value, which starts as null,
     * replayed to each new collector.
     */
    private val _signUpEvent: MutableStateFlow<SignUpEvent?> = MutableStateFlow(null)
    val signUpEvent: SharedFlow<SignUpEvent?> = _signUpEvent.asSharedFlow()

    /**
     * With no replay and no buffer, an event emitted while nothing is collecting is lost.
     */
    private val _commonNavigationEvent: MutableSharedFlow<CommonNavigationEvent> =
        MutableSharedFlow()
    val responseEvent: SharedFlow<CommonNavigationEvent> = _commonNavigationEvent.asSharedFlow()

    /**
     * Stays null until the token request in init finishes.
     */
    var deviceToken: String? = null

    init {
        // Runs in the background so that construction does not wait for the push service.
        viewModelScope.launch { deviceToken = NotifierManager.getPushNotifier().getToken() }
    }

    /**
     * Each event sets its matching Compose state field. Only the sign-up and qualification events
     * start further work.
     */
    fun onEvent(event: SignUpEvent) {
        when (event) {
            is SignUpEvent.UpdateFullName -> {
                fullName = event.fullName
            }

            is SignUpEvent.UpdateEmailAddress -> {
                emailAddress = event.emailAddress
            }

            is SignUpEvent.UpdatePassword -> {
                password = event.password
            }

            is SignUpEvent.UpdateConfirmPassword -> {
                confirmPassword = event.confirmPassword
            }

            is SignUpEvent.UpdateDateOfBirth -> {
                dateOfBirth = event.dateOfBirth
            }

            is SignUpEvent.HitSignUp -> {
                // checkValidationAndRegister starts its own coroutine, so this outer launch only
                // calls it.
                viewModelScope.launch {
                    checkValidationAndRegister()
                }

            }

            is SignUpEvent.UpdateSelectedGender -> {
                selectedGender = event.selectedGender
            }

            is SignUpEvent.UpdateSelectedAddress -> {
                selectedAddressId = event.selectedAddressId
            }

            is SignUpEvent.UpdateSelectedQualification -> {

                // The id and the display value are stored together, then the affiliate list is
                // reloaded for the new id.
                selectedQualificationId = event.selectedQualificationId
                selectedQualificationValue = event.selectedQualificationValue

                // This also clears any affiliate chosen earlier, because it may not belong to the
                // new qualification.
                hitAffiliateList()
            }

            is SignUpEvent.UpdateSelectedAffiliate -> {
                selectedAffiliateId = event.selectedAffiliateId
            }
        }
    }

    /**
     * Fills the lists only while they are empty, so a repeated response adds no duplicate entries.
     */
    private fun addToAddressList(addressListResponse: List<AddressResponse>) {

        viewModelScope.launch {
            if (addressList.isEmpty()) {
                addressListResponse.forEach {
                    addressList.add(it.manualAdd)
                    addressListId.add(it.id)
                }
            }
        }

    }

    /**
     * Sets loading to true first. The when stops at the first rule that fails, and every failing
     * branch turns loading off and sets a message. For example, "Ann 2" passes the empty check but
     * fails the letters-and-spaces pattern, so the user sees "Please enter valid full name".
     */
    private fun checkValidationAndRegister() {
        val fullNameRegex = Regex("^[A-Za-z ]+$")
        viewModelScope.launch {
            _commonUiState.update { it.copy(isLoading = true) }

            when {
                fullName.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Please enter full name") }
                    return@launch
                }

                !fullNameRegex.matches(fullName) -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Please enter valid full name") }
                    return@launch
                }


                // Email is optional: an empty value skips the format check.
                emailAddress.isNotEmpty() && !com.selvario.constant.Regex.EMAIL_PATTERN.matches(emailAddress) -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Invalid email format") }
                    return@launch
                }

                password.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Please enter password") }
                    return@launch
                }

                // Length counts characters, so "abc12345" (8) passes and "abc1234" (7) fails.
                password.length < 8 -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Password must be at least 8 characters") }
                    return@launch
                }

                confirmPassword.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Please enter confirm password") }
                    return@launch
                }

                // This runs only after both fields are known to be non-empty, so a mismatch
                // message is never shown for a blank field.
                password != confirmPassword -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Password and confirm password does not match") }
                    return@launch
                }

                selectedGender.isEmpty() -> {
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = "Please select gender") }
                    return@launch
                }

                else -> {
                    // For example, "Male" becomes "male", matching the values set by
                    // selectMaleGender.
                    val gender = selectedGender.lowercase()
                    // Web builds send the raw bytes; other platforms send the bitmap
                    val byteArrayImage = if (getPlatform().name == "wasm") {
                        selectedImageByteArray
                    } else {
                        null
                    }

                    // This is the opposite test of the one above, so at most one of the two image
                    // values is non-null.
                    val bitmapImage = if (getPlatform().name != "wasm") {
                        selectedImage
                    } else {
                        null
                    }

                    // An empty date of birth keeps the default "2001/12/12", and an empty id is
                    // sent as null.
                    hitRegister(
                        fullName,
                        emailAddress,
                        password,
                        dateOfBirth = dateOfBirth.ifEmpty { "2001/12/12" },
                        qualificationId = selectedQualificationId.ifEmpty { null },
                        affiliatesId = selectedAffiliateId.ifEmpty { null },
                        addressId = selectedAddressId.ifEmpty { null },
                        phoneNumber = phoneNumber,
                        profilePicture = bitmapImage,
                        profileByteArray = byteArrayImage,
                        loginDevice = null,
                        gender = gender,
                        otp = otp
                    )
                }
            }
        }
    }

    /**
     * The lists and the selection are cleared at once, before the request starts, so the UI never
     * shows the old qualification's affiliates. The earlier job is then cancelled and replaced.
     */
    private fun hitAffiliateList() {
        affiliateList.clear()
        affiliateListId.clear()
        selectedAffiliateId = ""

        affiliateJob?.cancel()
        affiliateJob = viewModelScope.launch {
            repository.getAffiliate(selectedQualificationId).collect { affiliateResponse ->
                affiliateResponse.onLoading {
                    _commonUiState.update { it.copy(isLoading = true) }
                }.onError { message ->
                    _commonUiState.update { it.copy(isLoading = false, errorMessage = message) }
                }.onSuccess {
                    // If the success carries no response, the list stays empty and only the
                    // loading flag is cleared.
                    it?.response?.let { response -> addToAffiliateList(response) }
                    _commonUiState.update { it.copy(isLoading = false) }
                }
            }
        }

    }

    /**
     * Fills the lists only once. A null name or a null id is skipped on its own list.
     */
    private fun addToQualificationList(qualificationListResponse: List<QualResponse>) {

        viewModelScope.launch {
            if (qualificationList.isEmpty()) {
                qualificationListResponse.forEach {
                    it.name?.let { name -> qualificationList.add(name) }
                    it.id?.let { id -> qualificationListId.add(id) }
                }
            }
        }

    }

    /**
     * This needs no coroutine because it is already called from inside affiliateJob's collector.
     * The empty check guards against a second success from the same load adding duplicates.
     */
    private fun addToAffiliateList(affiliateListResponse: List<AffilitiesResponse>) {
        if (affiliateList.isEmpty()) {
            affiliateListResponse.forEach {
                affiliateList.add(it.name)
                affiliateListId.add(it.id)
            }
        }
    }

    /**
     * The position must be a valid index into the qualification ids; an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    fun qualificationSelected(position: Int) {
        selectedQualificationId = qualificationListId[position]
    }

    fun affiliateSelected(position: Int) {
        selectedAffiliateId = affiliateListId[position]
    }

    /**
     * The name must be present in addressList; otherwise indexOf returns -1 and the lookup throws.
     */
    fun addressSelected(selectedCityName: String) {
        selectedAddressId = addressListId[addressList.indexOf(selectedCityName)]
    }

    /**
     * Returns the live list rather than a copy, so later fills and clears by this view model show
     * through to the caller.
     */
    fun getAddressList(): ArrayList<String> = addressList

    fun getQualificationList(): ArrayList<String> = qualificationList

    fun getAffiliateList(): ArrayList<String> = affiliateList

    fun getSelectedAddress() = selectedAddressId

    /**
     * Stores a lowercase value, unlike the "Male" default. isSelectedGenderMale ignores case, so
     * both count as male.
     */
    fun selectFemaleGender() {
        selectedGender = "female"
    }

    fun selectMaleGender() {
        selectedGender = "male"
    }

    fun isSelectedGenderMale() = selectedGender.equals("male", ignoreCase = true)

    fun getQualResponse(): State<QualResponseWrapper?> = _qualResponse

    /**
     * The deviceToken default reads the field when the call is made and falls back to "test" while
     * it is null. The countryCode default is used because the shown caller does not pass one.
     */
    private fun hitRegister(
        fullName: String?,
        email: String?,
        password: String?,
        dateOfBirth: String? = "2001/12/12",
        phoneNumber: String? = null,
        profilePicture: ImageBitmap? = null,
        profileByteArray: ByteArray? = null,
        deviceToken: String? = this.deviceToken ?: "test",
        loginDevice: String? = null,
        gender: String? = null,
        otp: String? = null,
        qualificationId: String? = null,
        affiliatesId: String? = null,
        addressId: String? = null,
        countryCode: String? = "+977"
    ) {

        viewModelScope.launch {

            // A ready byte array, as on wasm, is used as is. Otherwise the bitmap is converted,
            // and with neither the image is sent as null.
            val imageByteArray =
                profileByteArray ?: profilePicture?.let { profileImage ->
                    convertToByteArray(
                        profileImage
                    )
                }

            // rePassword is read from the confirmPassword field, not from a parameter. The request
            // is collected, so each status it reports passes through the when below.
            repository.register(
                registerRequest = RegisterRequest(
                    fullName = fullName,
                    countryCode = countryCode,
                    phoneNumber = phoneNumber,
                    emailAddress = email,
                    gender = gender,
                    dob = dateOfBirth,
                    qualificationId = qualificationId,
                    affiliatesId = affiliatesId,
                    alternativeNumber = null,
                    profilePicture = null,
                    addressId = addressId,
                    profileByteArray = imageByteArray,
                    deviceToken = deviceToken ?: "test",
                    password = password,
                    rePassword = confirmPassword,
                    loginDevice = loginDevice,
                    otp = otp,
                    loginDeviceCompleteDetails = getDeviceInfo()
                )
            ).collect { responseStatus ->
                when (responseStatus) {
                    is ResponseStatus.Loading -> {
                        _commonUiState.update { it.copy(isLoading = true) }
                    }

                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = responseStatus.errorMessage
                            )
                        }
                    }

                    is ResponseStatus.Success -> {
                        // Registration data is saved only when present. Navigation is emitted
                        // after loading is cleared, so the screen does not leave a spinner
                        // showing.
                        responseStatus.data?.let { data -> prefAction.setRegistrationPreference(data) }
                        _commonUiState.update { it.copy(isLoading = false) }
                        _commonNavigationEvent.emit(CommonNavigationEvent.NavigateUp)
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Clears only the message and leaves isLoading as it is.
     */
    fun clearError() {
        _commonUiState.update {
            it.copy(
                errorMessage = null
            )
        }
    }

}
