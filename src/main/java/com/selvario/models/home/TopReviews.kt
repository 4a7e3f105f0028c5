package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A student's review of a package.
 */
@Serializable
data class TopReviews(
    @SerialName("_id") val id: String? = null,
    val name: String? = null,
    val image: String? = null,
    val review: String? = null,
    val rating: Float? = null
)
