/*
 * Serializable category record whose id and title default to null when missing from the JSON.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Category(
    @SerialName("id")
    val id: String? = null,
    @SerialName("title")
    val title: String? = null
)
