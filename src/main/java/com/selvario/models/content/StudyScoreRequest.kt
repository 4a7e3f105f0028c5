package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * The answers of a finished test, sent for scoring.
 */
@Serializable
data class StudyScoreRequest(
    val itemId: String,
    val isTest: String,
    val takeTestMinutes: Int,
    val saveResponseOnline: Boolean,
    val uploadTestActivity: Boolean,
    val solutionList: List<Solution>,
    val isMCMRestriction: String? = null
)
