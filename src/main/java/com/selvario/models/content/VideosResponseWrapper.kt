package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getVideos.
 */
@Serializable
data class VideosResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: VideosData? = null
)
