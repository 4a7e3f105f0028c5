package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * The quote shown on the home page.
 */
@Serializable
data class QuoteOfDay(
    val quote: String? = null,
    val author: String? = null
)
