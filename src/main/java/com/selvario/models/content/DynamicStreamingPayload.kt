package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Encrypted stream details: u type, t link, w key, x key id, s YouTube id.
 */
@Serializable
data class DynamicStreamingPayload(
    val u: String? = null,
    val t: String? = null,
    val w: String? = null,
    val x: String? = null,
    val s: String? = null
)
