/*
 * Wraps a single description string in a data class that kotlinx.serialization can encode and
 * decode.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class FullDescription(
    val description: String
)
