package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getStudyScore and getTestScore.
 */
@Serializable
data class StudyScoreResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: StudyScoreResponse? = null
)
