package com.selvario.models.auth.signup

import com.selvario.models.auth.login.LoginResponse
import kotlinx.serialization.Serializable

/**
 * Answer to register: the new student and the session tokens.
 */
@Serializable
data class RegResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: LoginResponse? = null
)
