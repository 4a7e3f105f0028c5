/*
 * Result record decoded via kotlinx.serialization, where any absent key leaves its field null.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "_id" fills id.
 */
@Serializable
data class YourScore(
    @SerialName("_id")
    val id: String? = null,
    val student: Student? = null,
    val totalMarksObtained: Int? = null,
    val noOfQuestions: Int? = null,
    val duration: String? = null,
)
