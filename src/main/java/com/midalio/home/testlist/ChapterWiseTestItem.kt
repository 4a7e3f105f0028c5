package com.midalio.home.testlist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.categories.newsecond.TestCardNew
import com.selvario.home.ui.test.data.TestType
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.json.Json

/**
 * Adds one test card per item, in list order.
 */
fun LazyListScope.chapterWiseTestItems(
    items: List<StudyTestResponse>,
    goTestInstructionScreen: (String, String, Boolean?, Boolean?) -> Unit
) {
    // item.title!! throws if a test arrives without a title, so the whole list fails to compose.
    itemsIndexed(items) { _, item ->
        val title = item.title!!
        // A missing difficulty is shown as "hard".
        val difficulty = item.difficulty ?: "hard"
            val modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp)
            // The card click does nothing when item.id is null.
            TestCardNew(
                testType = title,
                modifier = modifier,
                numQuestions = item.noOfQuestions?.toString(),
                totalMarks = item.totalMarks,
                level = difficulty,
                isPaid = item.isPaid,
                isPurchased = item.isPurchased,
                description = item.description,
                onClick = {
                    item.id?.let { id ->
                        val testType =
                            if(item.type == "subjective") TestType.SUBJECTIVE else TestType.OTHER
                        // Null counts and flags default to 0 and false, and null text to "". The
                        // category is always "study" and the date is always empty.
                        val data = TestInformationData(
                            noOfQuestion = item.noOfQuestions ?: 0,
                            isPurchased = item.isPurchased ?: false,
                            isStarted = item.isStart,
                            duration = item.duration.toString(),
                            topic = item.topic ?: "",
                            testId = id,
                            isSubmitted = item.submitted ?: false,
                            category = "study",
                            testDescription = item.description ?: "",
                            instruction = item.instruction,
                            level = item.topic,
                            testName = item.title ?: "",
                            date = "",
                            testType = testType,
                            submission_status = item.submissionStatus,
                            question_pdf = item.questionPdf,
                            answer_pdf = item.answerPdf,
                            startDate = item.startDate,
                            endDate = item.endDate,
                            resultDate = item.resultDate,
                            live = item.isLive,
                            obtainMarks = item.obtainMarks,
                        )
                        // The full test data travels as a JSON string beside the id, so the
                        // receiver must decode it with the same serializer.
                        val serializedData = Json.encodeToString(TestInformationData.serializer(), data)
                        goTestInstructionScreen(id, serializedData, item.isPaid, item.isPurchased)
                    }
                }
            )
    }
}
