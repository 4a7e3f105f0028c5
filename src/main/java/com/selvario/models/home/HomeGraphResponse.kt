package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * One point of the home page graph.
 */
@Serializable
data class HomeGraphResponse(
    val label: String? = null,
    val value: Float? = null
)
