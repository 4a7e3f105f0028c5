package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The courses of the test tab.
 */
@Serializable
data class CourseResponse(
    val course: List<CourseId>? = null
)
