/*
 * Serializable phone-and-code payload; every field has a default, so absent keys still decode.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
data class OTPVerify(
    val phoneNumber: String? = null,
    val code: String? = null,
    val fullName: String? = null,
    val isFromResetPassword: Boolean = false
)
