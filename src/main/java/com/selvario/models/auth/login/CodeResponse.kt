package com.selvario.models.auth.login

import kotlinx.serialization.Serializable

/**
 * Answer to checkNumber and verifyOtp: code 1 means the number already has an account.
 */
@Serializable
data class CodeResponse(
    val statusCode: Int? = null,
    val message: String? = null,
    val code: Int? = null
)
