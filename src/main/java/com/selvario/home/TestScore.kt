/*
 * Serializable test record; fields with defaults may be left out of the input when decoding.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class TestScore(
    val testId: String,
    val topicId: String?,
    val cases: String? = null,
    val isSubmitted: Boolean = false,
    val totalTime: Int? = null,
    val studyQuestionListResponseWrapper: String? = null
)
