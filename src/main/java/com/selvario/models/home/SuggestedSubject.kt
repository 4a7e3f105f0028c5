package com.selvario.models.home

import com.selvario.models.content.NotesResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A subject or chapter with its videos and notes.
 */
@Serializable
data class SuggestedSubject(
    @SerialName("_id") val id: String? = null,
    val subjectName: String? = null,
    val image: String? = null,
    val videos: List<VideosResponse>? = null,
    val notes: List<NotesResponse>? = null
)
