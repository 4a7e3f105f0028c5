/*
 * Describes a serializable login request body in which only the dialling code is required and
 * every other field defaults to null.
 */
package com.selvario.models.auth.login

import com.selvario.models.auth.signup.LoginDeviceDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName matches its property name, so JSON keys stay fixed if a property is renamed; on
 * decoding, any absent optional key becomes null.
 */
@Serializable
data class LoginRequest(
    @SerialName("dialcode")
    val dialcode: String,
    @SerialName("mobile")
    val mobile: String? = null,
    @SerialName("otp")
    val otp: String? = null,
    @SerialName("deviceToken")
    val deviceToken: String? = null,
    @SerialName("password")
    val password: String? = null,
    @SerialName("loginDevice")
    val loginDevice: String? = null,
    @SerialName("deviceDetails")
    val deviceDetails: LoginDeviceDetails? = null
)
