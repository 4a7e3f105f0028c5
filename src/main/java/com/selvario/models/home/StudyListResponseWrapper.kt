package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * The packages the student bought and can still use.
 */
@Serializable
data class StudyListResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<StudyListResponse>? = null
)
