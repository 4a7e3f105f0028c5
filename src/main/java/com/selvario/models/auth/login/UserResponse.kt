package com.selvario.models.auth.login

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The student as the service keeps them; PrefAction copies these into local storage.
 */
@Serializable
data class UserResponse(
    @SerialName("_id") val id: String? = null,
    val fullName: String? = null,
    val mobile: String? = null,
    val prepareCourse: String? = null,
    val prepareSubcourse: String? = null,
    val dialcode: String? = null,
    val avatar: String? = null,
    val gender: String? = null,
    val address: UserRef? = null,
    val email: String? = null,
    val dob: String? = null,
    val qualification: UserRef? = null,
    val affiliates: UserRef? = null,
    val deviceToken: String? = null
)
