/*
 * Serializable envelope with optional status code, message and CaseLawResponse payload, all
 * defaulting to null.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class LawsResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: CaseLawResponse? = null
)
