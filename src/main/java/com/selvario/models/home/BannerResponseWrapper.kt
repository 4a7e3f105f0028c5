/*
 * Holds one banner entry decoded with kotlinx.serialization, pairing light and dark color and text
 * color values with its content, image, link and click details.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload missing any key still decodes, and the JSON key
 * _id is read into id.
 */
@Serializable
data class BannerResponseWrapper(
    @SerialName("_id")
    val id: String? = null,
    val clickPassId: String? = null,

    val title: String? = null,
    val description: String? = null,
    val caption: String? = null,
    val captionTextColor: String? = null,
    val captionDarkTextColor: String? = null,
    val image: String? = null,
    val link: String? = null,
    val clickType: String? = null,

    val color: String? = null,
    val darkColor: String? = null,
    val textColor: String? = null,
    val darkTextColor: String? = null
)
