/*
 * Serializable record of one question, its given and correct answers, skip flag and time taken.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only question, correctAnswer and timeTaken have no defaults, so decoding throws when any is
 * missing.
 */
@Serializable
data class Solution(
    val question: String,
    var userAnswer: String? = "",
    val correctAnswer: String,
    var skip: Boolean = true,
    val bookmark: Boolean? = null,
    val timeTaken: Int,
    val isAutoGrading: Boolean? = null,
    @SerialName("questionType") val type: Int? = null
)
