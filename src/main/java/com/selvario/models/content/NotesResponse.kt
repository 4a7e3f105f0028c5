package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A PDF note of a chapter or course.
 */
@Serializable
data class NotesResponse(
    @SerialName("_id") val id: String? = null,
    val notesId: String? = null,
    val notesName: String? = null,
    val notesUrl: String? = null,
    val description: String? = null,
    val isPaid: Boolean = false,
    val isPurchased: Boolean = false,
    val isShowNew: Boolean? = null,
    val isDownloaded: Boolean? = null,
    val uploadedAt: String? = null
)
