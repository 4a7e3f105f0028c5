package com.selvario.models.store

import com.selvario.models.home.Course
import com.selvario.models.home.TopReviews
import kotlinx.serialization.Serializable

/**
 * A package's sales page: the package and its reviews.
 */
@Serializable
data class PackageFirstDescription(
    val course: List<Course>? = null,
    val topReviews: List<TopReviews>? = null
)
