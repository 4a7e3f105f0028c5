package com.selvario.models.auth.signup

import kotlinx.serialization.Serializable

/**
 * The qualifications offered at registration.
 */
@Serializable
data class QualResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<QualResponse>? = null
)
