/*
 * Serializable value holding an optional phone number, which defaults to null when omitted.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
data class SignUp(
    val phoneNumber: String? = null
)
