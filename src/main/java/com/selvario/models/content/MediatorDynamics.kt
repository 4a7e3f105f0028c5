/*
 * Serializable wrapper for one optional streaming payload, null when missing.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class MediatorDynamics(
    val payload: DynamicStreamingPayload?=null
)
