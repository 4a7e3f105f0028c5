package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A teacher of a package or live class.
 */
@Serializable
data class Instructor(
    @SerialName("_id") val id: String? = null,
    val name: String? = null,
    val image: String? = null,
    val description: String? = null
)
