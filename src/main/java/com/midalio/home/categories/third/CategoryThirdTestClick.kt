/*
 * Handles a tap on a study test. Free tests, and paid tests that are already purchased, open the
 * instruction screen with a JSON-encoded TestInformationData built from the test. A paid test that
 * is not yet purchased instead passes its id to the view model with the tag "test" and writes the
 * shared purchase dialogue state. If the id is null, both navigating branches do nothing.
 */
package com.midalio.home.categories.third

import androidx.compose.runtime.MutableState
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.json.Json

class CategoryThirdTestClick(
    private val test: StudyTestResponse,
    private val viewModel: CategoriesThirdViewModel,
    private val goTestInstructionScreen: (String) -> Unit,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : (String) -> Unit {

    override fun invoke(title: String) {
        // Only an explicit true counts as paid, so a null isPaid takes the free branch below.
        if (test.isPaid == true) {
            // A null isPurchased counts as not purchased and leads to the purchase path.
            if (test.isPurchased == true) {
                // With a null id this branch neither navigates nor raises the dialogue.
                test.id?.let {
                    // Missing fields fall back to 0, false or blank text, so the payload always
                    // encodes. The topic name takes topic, and the category is fixed to
                    // "study".
                    goTestInstructionScreen(
                        Json.encodeToString(
                            TestInformationData.serializer(),
                            TestInformationData(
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
                                subjectId = null,
                            )
                        )
                    )
                }
            } else {
                // The id must be non-null on this path, because !! throws otherwise.
                viewModel.getContentPackageId(test.id!!, "test")
                // The first value is set to true, the middle text is left blank, and the third
                // names the content kind as Test.
                showPurchaseDialogue.value = Triple(true, "", "Test")
            }
        } else {
            // Free tests build the same payload as the purchased branch, so any change to one copy
            // must be made to the other.
            test.id?.let {
                // For example, a test with 10 questions, a null duration and a null topic encodes
                // numberOfQuestions 10, an empty duration, an empty topicName and a null topicId.
                goTestInstructionScreen(
                    Json.encodeToString(
                        TestInformationData.serializer(),
                        TestInformationData(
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
                            subjectId = null,
                        )
                    )
                )
            }
        }
    }
}
