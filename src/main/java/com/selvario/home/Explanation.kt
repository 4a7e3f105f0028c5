/*
 * Pairs a required solution string with a media string that may be null, in a data class that
 * kotlinx.serialization can encode and decode.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class Explanation(
    val solution: String,
    val media: String?
)
