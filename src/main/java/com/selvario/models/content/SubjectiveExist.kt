package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * PDFs of a subjective test the student already submitted.
 */
@Serializable
data class SubjectiveExist(
    val answerPdf: String? = null,
    val submittedPdf: String? = null,
    val obtainMarks: String? = null
)
