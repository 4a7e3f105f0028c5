/*
 * Pairs an optional category with an optional list of case law responses, both defaulting to null.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class CaseLawMiddle(
    val category: Category? = null,
    val laws: List<CaseLawResponse>? = null,
)
