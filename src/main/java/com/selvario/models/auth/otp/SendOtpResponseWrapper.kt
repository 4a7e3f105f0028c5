package com.selvario.models.auth.otp

import kotlinx.serialization.Serializable

/**
 * Answer to sendOtp.
 */
@Serializable
data class SendOtpResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null
)
