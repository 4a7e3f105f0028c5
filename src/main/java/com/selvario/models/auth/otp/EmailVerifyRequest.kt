package com.selvario.models.auth.otp

import kotlinx.serialization.Serializable

/**
 * Asks the service to send a verification code to this e-mail address.
 */
@Serializable
data class EmailVerifyRequest(
    val email: String
)
