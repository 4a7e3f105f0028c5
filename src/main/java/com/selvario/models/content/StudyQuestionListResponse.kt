package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One question of a test, with the answer the student gave and the correct one.
 */
@Serializable
data class StudyQuestionListResponse(
    @SerialName("_id") val id: String? = null,
    val question: Question? = null,
    val bookmark: Boolean? = null,
    val userAnswer: String? = null,
    val correctAnswer: String? = null
)
