package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A law text with its PDF files.
 */
@Serializable
data class CaseLawResponse(
    @SerialName("_id") val id: String? = null,
    val banner: String? = null,
    val title: String? = null,
    val laws: String? = null,
    val imageLarge: String? = null,
    val filesList: List<String>? = null,
    val description: String? = null,
    val category: Category? = null
)
