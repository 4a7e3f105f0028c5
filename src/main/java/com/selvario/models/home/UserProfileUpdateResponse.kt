package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * Answer to updateUserProfile.
 */
@Serializable
data class UserProfileUpdateResponse(
    val statusCode: Int? = null,
    val message: String? = null
)
