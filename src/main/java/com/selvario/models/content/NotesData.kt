package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The notes of a course.
 */
@Serializable
data class NotesData(
    val notes: List<NotesResponse>? = null
)
