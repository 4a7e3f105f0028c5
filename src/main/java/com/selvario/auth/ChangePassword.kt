/*
 * A serializable value of three nullable strings, each null by default and so optional when built
 * or decoded.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
data class ChangePassword(
    val dialCode: String? = null,
    val phoneNumber: String? = null,
    val otp: String? = null
)
