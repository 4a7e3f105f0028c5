/*
 * Serializable score record whose fields all default to null, so payloads missing any key still
 * decode.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllScore(
    @SerialName("_id") val id: String? = null,
    val student: Student? = null,
    val totalMarksObtained: Int? = null,
    val noOfQuestions: Int? = null,
    val duration: String? = null
    )
