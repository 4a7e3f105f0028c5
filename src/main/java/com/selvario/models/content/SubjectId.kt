package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A subject of a bought package.
 */
@Serializable
data class SubjectId(
    @SerialName("_id") val id: String? = null,
    val subjectName: String? = null
)
