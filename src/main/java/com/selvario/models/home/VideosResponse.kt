package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video of the catalogue, with the student's progress on it.
 */
@Serializable
data class VideosResponse(
    @SerialName("_id") val id: String? = null,
    val videoName: String? = null,
    val title: String? = null,
    val description: String? = null,
    val thumbnail: String? = null,
    val duration: String? = null,
    val uploadedAt: String? = null,
    val platform: String? = null,
    val type: String? = null,
    val link: String? = null,
    val youtubeTrailerId: String? = null,
    val isPaid: Boolean? = null,
    val isPurchased: Boolean = false,
    val completed: Boolean? = null,
    val bookmark: Boolean? = null,
    val instructor: String? = null,
    val instructorImage: String? = null,
    val note: String? = null,
    val course: String? = null,
    val subCourse: String? = null,
    val subject: String? = null
)
