package com.midalio.home.dashboard

import androidx.compose.runtime.State

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.ui.test.data.TestType
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData

import kotlinx.serialization.json.Json

// live-test card's tap; pushes the test-instruction screen with test metadata
// packed as a JSON nav arg. Gated by `commonUiState.isZoomLoading` (shared flag
// with the zoom joiner) and `liveTest.shouldAllowStudents`.
internal class TestInstructionOpener(
    private val commonUiState: State<CommonUiState>,
    private val liveTest: StudyTestResponse,
    private val goTestInstructionScreen: (String) -> Unit,
) : () -> Unit {

    override fun invoke() {
        // `== true` treats a null shouldAllowStudents as not allowed. While a Zoom signature is
        // loading, taps are dropped.
        if (!commonUiState.value.isZoomLoading && liveTest.shouldAllowStudents == true) {
            // Missing values fall back to 0, false or "". category is fixed to "study". Any type
            // other than "subjective" becomes OTHER; a missing duration means an untimed test.
            goTestInstructionScreen(
                Json.encodeToString(
                    TestInformationData.serializer(),
                    TestInformationData(
                        numberOfQuestions = liveTest.noOfQuestions ?: 0,
                        isPurchase = liveTest.isPurchased ?: false,
                        isStart = liveTest.isStart,
                        duration = liveTest.duration?.toString() ?: "",
                        topicId = liveTest.topic ?: "",
                        testId = liveTest.id ?: "",
                        isSubmitted = liveTest.submitted ?: false,
                        study = "study",
                        description = liveTest.description ?: "",
                        instruction = liveTest.instruction,
                        topicName = liveTest.topic ?: "",
                        title = liveTest.title ?: "",
                        subjectId = null,
                        testType = if (liveTest.type == "subjective") TestType.SUBJECTIVE else TestType.OTHER,
                        submissionStatus = liveTest.submissionStatus,
                        questionPdf = liveTest.questionPdf,
                        answerPdf = liveTest.answerPdf,
                        startDate = liveTest.startDate,
                        endDate = liveTest.endDate,
                        resultDate = liveTest.resultDate,
                        isLiveTest = liveTest.isLive,
                    )
                )
            )
        }
    }

}
