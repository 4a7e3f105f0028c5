package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * How long a package stays open after purchase.
 */
@Serializable
data class Validity(
    val valid: Int? = null,
    val period: String? = null
)
