package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A category of the home page with its packages.
 */
@Serializable
data class CategoriesWithCourses(
    @SerialName("_id") val id: String? = null,
    val categoryId: String? = null,
    val title: String? = null,
    val backgroundImage: String? = null,
    val courses: List<Course>? = null
)
