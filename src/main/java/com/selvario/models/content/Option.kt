/*
 * Holds one serializable content option with optional media and text, its identifier read from
 * "_id", and selection state.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only userSelectedId and isSelected are mutable, so selection can change after decoding; every
 * field except id has a default.
 */
@Serializable
data class Option(
    val optionMedia: String? = null,
    val optionMediaType: String? = null,
    @SerialName("_id")
    val id: String,
    val option: String? = null,
    var userSelectedId: String = "",
    var isSelected: Boolean = false
)
