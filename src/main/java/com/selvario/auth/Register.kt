/*
 * Serializable phone, otp and name payload; absent keys decode as null.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
data class Register(
    val phoneNumber: String? = null,
    val otp: String? = null,
    val fullName: String? = null
)
