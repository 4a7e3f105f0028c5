/*
 * Adds one test card per StudyTestResponse to a lazy list. A click packs the test's fields into a
 * TestInformationData and sends it on as a JSON string. The card shows the title, question count,
 * marks, difficulty, paid state and description. The click hands the id, the JSON and the paid and
 * purchased flags to the caller's goTestInstructionScreen. When a test's id is null, its card
 * still shows, but a click does nothing.
 */
package com.midalio.home.testlist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midalio.home.categories.newsecond.TestCardNew
import com.selvario.home.ui.test.data.TestType
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.json.Json

/**
 * This is a lazy-list extension, so a caller's LazyColumn can hold these cards among its other
 * items; each entry of items becomes one card, in list order.
 */
fun LazyListScope.chapterWiseTestItems(
    items: List<StudyTestResponse>,
    goTestInstructionScreen: (String, String, Boolean?, Boolean?) -> Unit
) {
    // The index is ignored and no key is passed, so items are tracked by their position in the
    // list.
    itemsIndexed(items) { _, item -> ChapterWiseTestItem(item, goTestInstructionScreen) }
}

/**
 * One test card; a click hands on the test's id, its TestInformationData as JSON and its paid and purchased flags.
 */
@Composable
fun ChapterWiseTestItem(
    item: StudyTestResponse,
    goTestInstructionScreen: (String, String, Boolean?, Boolean?) -> Unit
) {
        // A test without a title is shown with an empty title.
        val title = item.title ?: ""
        // A test with no difficulty is labelled "hard" on the card.
        val difficulty = item.difficulty ?: "hard"
            val modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp)
            // numQuestions is passed as text, or as null when the count is unknown, while the JSON
            // below uses 0 in that case.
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
                        // category is always "study"; a test without a duration is untimed ("").
                        val data = TestInformationData(
                            numberOfQuestions = item.noOfQuestions ?: 0,
                            isPurchase = item.isPurchased ?: false,
                            isStart = item.isStart,
                            duration = item.duration?.toString() ?: "",
                            topicName = item.topic ?: "",
                            testId = id,
                            isSubmitted = item.submitted ?: false,
                            study = "study",
                            description = item.description ?: "",
                            instruction = item.instruction,
                            topicId = item.topic,
                            title = item.title ?: "",
                            subjectId = null,
                            testType = testType,
                            submissionStatus = item.submissionStatus,
                            questionPdf = item.questionPdf,
                            answerPdf = item.answerPdf,
                            startDate = item.startDate,
                            endDate = item.endDate,
                            resultDate = item.resultDate,
                            isLiveTest = item.isLive,
                            testMarks = item.obtainMarks,
                        )
                        // Turning the data into one string lets it travel as a single argument; it
                        // is encoded with the default Json settings and the generated serializer.
                        val serializedData = Json.encodeToString(TestInformationData.serializer(), data)
                        // isPurchased goes out twice: inside the JSON, where null becomes false,
                        // and as the raw nullable argument. isPaid goes out only as the argument.
                        goTestInstructionScreen(id, serializedData, item.isPaid, item.isPurchased)
                    }
                }
            )
}
