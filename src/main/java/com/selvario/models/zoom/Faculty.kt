package com.selvario.models.zoom

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The faculty a live class belongs to.
 */
@Serializable
data class Faculty(
    @SerialName("_id") val id: String? = null,
    val name: String? = null
)
