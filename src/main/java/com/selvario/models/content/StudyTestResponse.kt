package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A test of the catalogue, with the student's state in it.
 */
@Serializable
data class StudyTestResponse(
    @SerialName("_id") val id: String? = null,
    val testId: String? = null,
    val type: String? = null,
    val title: String? = null,
    val description: String? = null,
    val duration: Int? = null,
    val mnWord: Int? = null,
    val testStartDateTime: String? = null,
    val testEndDateTime: String? = null,
    val courseId: String? = null,
    val ouvTestId: Int? = null,
    val difficulty: String? = null,
    val noOfQuestions: Int? = null,
    val totalMarks: String? = null,
    val isPaid: Boolean? = null,
    val isPurchased: Boolean? = null,
    val isStart: Boolean = false,
    val topic: String? = null,
    val submitted: Boolean? = null,
    val instruction: String? = null,
    val submissionStatus: String? = null,
    val questionPdf: String? = null,
    val answerPdf: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val resultDate: String? = null,
    val isLive: Boolean? = null,
    val obtainMarks: String? = null,
    val shouldAllowStudents: Boolean? = null,
    val courses: CourseId? = null
)
