package com.selvario.models.auth.signup

/**
 * A new student, sent by RegisterFlow as a multipart form (the picture as a file part).
 */
data class RegisterRequest(
    val fullName: String? = null,
    val countryCode: String? = null,
    val phoneNumber: String? = null,
    val emailAddress: String? = null,
    val gender: String? = null,
    val dob: String? = null,
    val qualificationId: String? = null,
    val affiliatesId: String? = null,
    val alternativeNumber: String? = null,
    val profilePicture: String? = null,
    val addressId: String? = null,
    val profileByteArray: ByteArray? = null,
    val deviceToken: String? = null,
    val password: String? = null,
    val loginDevice: String? = null,
    val otp: String? = null,
    val loginDeviceCompleteDetails: LoginDeviceDetails? = null,
    val country: String? = null,
    val city: String? = null,
    val rePassword: String? = null
)
