package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A law text; laws is the URL of its PDF.
 */
@Serializable
data class CaseLawResponse(
    @SerialName("_id") val id: String? = null,
    val banner: String? = null,
    val title: String = "",
    val laws: String? = null,
    val description: String? = null,
    val category: Category? = null
)
