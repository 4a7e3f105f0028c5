package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getDynamicStreamingDetails: the encrypted stream payload.
 */
@Serializable
data class DynamicStreamingDetailsResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: MediatorDynamics? = null
)
