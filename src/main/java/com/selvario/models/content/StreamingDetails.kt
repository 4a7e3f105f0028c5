package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Where a YouTube or S3 video is: the API URL and the encrypted payload.
 */
@Serializable
data class StreamingDetails(
    val apiUrl: String? = null,
    val payload: DynamicStreamingPayload? = null
)
