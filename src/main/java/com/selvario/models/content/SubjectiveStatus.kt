package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * State of a subjective test for the student.
 */
@Serializable
data class SubjectiveStatus(
    val submissionStatus: String? = null,
    val exist: SubjectiveExist? = null,
    val shouldAllowResubmit: Boolean? = null
)
