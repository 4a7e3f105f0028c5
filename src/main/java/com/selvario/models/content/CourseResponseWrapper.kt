package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getCoursesList.
 */
@Serializable
data class CourseResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: CourseResponse? = null
)
