package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Asks for a video's stream, with the handshake numbers of Stream.
 */
@Serializable
data class VideoDetailsRequest(
    val videoId: String,
    val publicKey: String,
    val q: String,
    val r: String,
    val platform: String
)
