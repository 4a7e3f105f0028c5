package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A question and answer about a package.
 */
@Serializable
data class FaqListResponse(
    @SerialName("_id") val id: String? = null,
    val question: String? = null,
    val answer: String? = null
)
