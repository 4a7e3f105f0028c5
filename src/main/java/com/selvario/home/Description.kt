/*
 * Holds one packageId string in a data class that kotlinx.serialization can encode and decode.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class Description(
    val packageId: String
)
