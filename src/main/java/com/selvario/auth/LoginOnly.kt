/*
 * A serializable value with one nullable phone number, null by default and so optional.
 */
package com.selvario.auth

import kotlinx.serialization.Serializable

@Serializable
data class LoginOnly(
    val phoneNumber: String? = null
)
