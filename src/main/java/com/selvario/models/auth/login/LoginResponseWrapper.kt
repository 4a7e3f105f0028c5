package com.selvario.models.auth.login

import kotlinx.serialization.Serializable

/**
 * Answer to login: the student and the session tokens.
 */
@Serializable
data class LoginResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: LoginResponse? = null
)
