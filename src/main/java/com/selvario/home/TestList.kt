/*
 * Serializable record pairing a course identifier with a sub-course's identifier and name.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class TestList(
    val courseId: String,
    val subCourseId: String,
    val subCourseName: String
)
