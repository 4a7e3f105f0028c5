package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The tests of a course.
 */
@Serializable
data class TestsData(
    val tests: List<StudyTestResponse>? = null
)
