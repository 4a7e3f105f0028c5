/*
 * Handles a click on a test. Free tests, and paid tests that are already purchased, go to the
 * instruction screen with the test's details passed as a JSON string. Paid tests that are not
 * purchased instead call the view model with the content type "test" and set the purchase dialogue
 * state. Both navigation paths build the same TestInformationData from the test.
 */
package com.midalio.home.categories.second

import androidx.compose.runtime.MutableState
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TestItemClick(
    private val test: StudyTestResponse,
    private val viewModel: CategoriesSecondViewModel,
    private val goTestInstructionScreen: (String) -> Unit,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : (String) -> Unit {
    override fun invoke(title: String) {
        // isPaid is nullable, so only an explicit true takes the paid branch, and null or false
        // takes the free path; the same holds for isPurchased inside.
        if (test.isPaid == true) {
            if (test.isPurchased == true) {
                test.id?.let {
                    // Built only when id is non-null. topicName carries the topic while testId
                    // carries the test id. Missing text becomes "" and a missing question count becomes 0.
                    val data = TestInformationData(
                        numberOfQuestions = test.noOfQuestions ?: 0,
                        isPurchase = test.isPurchased ?: false,
                        isStart = test.isStart,
                        duration = test.duration?.toString() ?: "",
                        topicName = test.topic ?: "",
                        testId = test.id ?: "",
                        isSubmitted = test.submitted ?: false,
                        study = "study",
                        description = test.description ?: "",
                        instruction = test.instruction,
                        topicId = test.topic,
                        title = test.title ?: "",
                        subjectId = null
                    )
                    goTestInstructionScreen(Json.encodeToString(data))
                }

            } else {
                viewModel.getContentPackageId(test.id!!, "test")
                // Sets the first element to true, an empty middle value and the label "Test"; any
                // composable reading this state recomposes with it.
                showPurchaseDialogue.value = Triple(true, "", "Test")

            }
        } else {
            // A test with no id navigates nowhere, so the click has no effect.
            test.id?.let {
                val data = TestInformationData(
                    numberOfQuestions = test.noOfQuestions ?: 0,
                    isPurchase = test.isPurchased ?: false,
                    isStart = test.isStart,
                    duration = test.duration?.toString() ?: "",
                    topicName = test.topic ?: "",
                    testId = test.id ?: "",
                    isSubmitted = test.submitted ?: false,
                    study = "study",
                    description = test.description ?: "",
                    instruction = test.instruction ,
                    topicId = test.topic,
                    title = test.title ?: "",
                    subjectId = null
                )
                // For example, a test with noOfQuestions 20 and a null duration is sent as
                // numberOfQuestions 20 and duration "".
                goTestInstructionScreen(Json.encodeToString(data))
            }
        }

    }
}
