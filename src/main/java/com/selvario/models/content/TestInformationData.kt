/*
 * Holds one test's details, serializable with kotlinx.serialization; the var fields, such as
 * question count, duration, submission state, PDFs, dates and marks, can change in place, while
 * ids, topic and type stay fixed.
 */
package com.selvario.models.content

import com.selvario.home.ui.test.data.TestType
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be left out of decoded input and then take their default, so a
 * missing testType becomes TestType.OTHER and a missing description becomes empty.
 */
@Serializable
data class TestInformationData(
    var numberOfQuestions : Int,
    val isPurchase : Boolean,
    val isStart : Boolean,
    var duration : String,
    val topicName : String,
    val testId : String,
    var isSubmitted : Boolean,
    val study : String,
    val description : String = "",
    val instruction : String?,
    val topicId : String?,
    val title : String?,
    val subjectId : String?,
    val testType : TestType = TestType.OTHER,
    var submissionStatus : String? = null,
    val questionPdf : String? = null,
    var answerPdf : String? = null,
    var submittedPdf : String? = null,
    var startDate : String? = null,
    var endDate : String? = null,
    var resultDate : String? = null,
    var isLiveTest : Boolean? = null,
    var testMarks : String? = null
)
