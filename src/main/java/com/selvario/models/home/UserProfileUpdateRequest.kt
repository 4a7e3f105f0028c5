package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * The study details the dashboard form asks for.
 */
@Serializable
data class UserProfileUpdateRequest(
    val university: String? = null,
    val college: String? = null,
    val passedYear: String? = null,
    val rollNumber: String? = null,
    val option1: Boolean = false,
    val option2: Boolean = false,
    val option3: Boolean = false
)
