package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The questions of a test (getChapterQuestionsList, getQuestionSolutionList).
 */
@Serializable
data class StudyQuestionListResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<StudyQuestionListResponse>? = null
)
