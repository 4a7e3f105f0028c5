package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The score of a submitted test.
 */
@Serializable
data class StudyScoreResponse(
    val totalMarksObtained: Float? = null,
    val totalMarks: Float? = null
)
