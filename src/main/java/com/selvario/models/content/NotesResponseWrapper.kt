package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getNotes.
 */
@Serializable
data class NotesResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: NotesData? = null
)
