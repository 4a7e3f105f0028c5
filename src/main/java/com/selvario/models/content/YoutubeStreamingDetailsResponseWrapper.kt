package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getYoutubeStreamingDetails and getS3StreamingDetails.
 */
@Serializable
data class YoutubeStreamingDetailsResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: StreamingDetails? = null
)
