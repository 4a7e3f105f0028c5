/*
 * Serializable envelope pairing an optional status code and message with a GraphData payload.
 */
package com.selvario.models

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when any field is absent.
 */
@Serializable
data class GraphDataWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: GraphData? = null
)
