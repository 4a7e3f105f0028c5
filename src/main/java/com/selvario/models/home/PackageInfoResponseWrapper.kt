package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * One page of the packages of a category.
 */
@Serializable
data class PackageInfoResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val courses: List<Course>? = null,
    val currentPage: Int? = null,
    val totalPages: Int? = null
)
