package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getSubjectiveStatus.
 */
@Serializable
data class SubjectiveStatusResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: SubjectiveStatus? = null
)
