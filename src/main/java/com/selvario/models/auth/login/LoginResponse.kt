package com.selvario.models.auth.login

import kotlinx.serialization.Serializable

/**
 * The signed-in student and the session tokens (login and registration).
 */
@Serializable
data class LoginResponse(
    val user: UserResponse? = null,
    val token: String? = null,
    val refreshToken: String? = null
)
