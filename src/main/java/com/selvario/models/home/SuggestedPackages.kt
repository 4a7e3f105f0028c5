package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * A course with its packages for sale.
 */
@Serializable
data class SuggestedPackages(
    val courseName: String? = null,
    val image: String? = null,
    val packages: List<Course>? = null
)
