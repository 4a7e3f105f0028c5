package com.selvario.models.content

import com.selvario.models.home.VideosResponse
import kotlinx.serialization.Serializable

/**
 * The videos of a course or subject.
 */
@Serializable
data class VideosData(
    val videos: List<VideosResponse>? = null
)
