package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A video of the catalogue.
 */
@Serializable
data class VideosResponse(
    @SerialName("_id") val id: String? = null,
    val videoName: String? = null,
    val description: String? = null,
    val thumbnail: String? = null,
    val duration: String? = null,
    val platform: String? = null,
    val isPaid: Boolean? = null,
    val isPurchased: Boolean? = null,
    val instructor: Instructor? = null,
    val instructorImage: String? = null,
    val link: String? = null,
    val subjectId: String? = null,
    val markAsComplete: Boolean? = null,
    val bookMarked: Boolean? = null
)
