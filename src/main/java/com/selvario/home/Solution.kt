package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * studyQuestionResponse is one StudyQuestionListResponse encoded as JSON.
 */
@Serializable
data class Solution(
    val studyQuestionResponse: String
)
