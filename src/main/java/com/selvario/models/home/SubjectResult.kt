package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A subject of a package.
 */
@Serializable
data class SubjectResult(
    @SerialName("_id") val id: String? = null,
    val subjectName: String? = null
)
