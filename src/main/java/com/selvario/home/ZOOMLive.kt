/*
 * Serializable wrapper holding one required URL string and no other fields.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class ZOOMLive(
    val url: String
)
