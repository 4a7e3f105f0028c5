/*
 * Serializable record of course and sub-course IDs, page title, and content type.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class NewCategorySecond(
    val courseId: String,
    val subCourseId: String,
    val pageTitle: String,
    val type: String = "video" // Default type is "video"
)
