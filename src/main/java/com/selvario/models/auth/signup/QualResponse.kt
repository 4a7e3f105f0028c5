package com.selvario.models.auth.signup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A qualification a student can register with.
 */
@Serializable
data class QualResponse(
    @SerialName("_id") val id: String? = null,
    val name: String? = null
)
