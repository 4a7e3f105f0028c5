package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The subjects of a sub-course.
 */
@Serializable
data class CategorySecond(
    val subCourseId: String,
    val courseId: String,
    val courseName: String
)
