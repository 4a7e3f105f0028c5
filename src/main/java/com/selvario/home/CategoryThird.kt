package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The chapters of a subject.
 */
@Serializable
data class CategoryThird(
    val courseId: String,
    val subCourseId: String,
    val subjectId: String,
    val courseName: String
)
