/*
 * Acts as the click handler for one study test; it receives a title, which the body never reads. A
 * free test, or a paid one already bought, becomes a TestInformationData that is serialised to
 * JSON and passed to the navigation callback. A paid test that is not bought asks the view model
 * for the content package id of kind "test" and then turns on the shared purchase dialogue state.
 * Both opening branches build the same payload, so a change to one must be made in the other too.
 */
package com.midalio.home.categories.fourth

import androidx.compose.runtime.MutableState
import com.selvario.home.ui.categories.fourth.viewmodel.CategoriesFourthViewModel
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.TestInformationData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

// Opens the test instructions for free or purchased tests, otherwise asks the user to buy the test.
data class StudyTestClick(
    val study: StudyTestResponse,
    val viewModel: CategoriesFourthViewModel,
    val goTestInstructionScreen: (payload: String) -> Unit,
    val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : (String) -> Unit {
    override fun invoke(title: String) {
        // Only an explicit true counts as paid, so a null isPaid goes to the free branch.
        if (study.isPaid == true) {
            // A null isPurchased counts as not bought and leads to the purchase path.
            if (study.isPurchased == true) {
                // A test without an id opens nothing. Missing counts, texts and flags default to
                // 0, "" or false, and the category is always "study".
                study.id?.let {
                    // In this branch isPurchase always ends up true. topicName and topicId both
                    // come from study.topic, and subjectId is always null.
                    goTestInstructionScreen(
                        Json.encodeToString(
                            TestInformationData(
                                numberOfQuestions = study.noOfQuestions ?: 0,
                                isPurchase = study.isPurchased ?: false,
                                isStart = study.isStart,
                                duration = study.duration?.toString() ?: "",
                                topicName = study.topic ?: "",
                                testId = study.id ?: "",
                                isSubmitted = study.submitted ?: false,
                                study = "study",
                                description = study.description ?: "",
                                instruction = study.instruction,
                                topicId = study.topic,
                                title = study.title?: "",
                                subjectId = null
                            )
                        )
                    )
                }
            } else {
                // The id must be non-null here. A null id throws at this line, so the dialogue
                // below is never shown.
                viewModel.getContentPackageId(study.id!!, "test")
                // The first element turns the dialogue on and the third labels the content as a
                // test; the second stays empty.
                showPurchaseDialogue.value = Triple(true, "", "Test")
            }
        } else {
            study.id?.let {
                // For a free test isPurchase keeps whatever isPurchased held, with false when it
                // is null.
                goTestInstructionScreen(
                    Json.encodeToString(
                        TestInformationData(
                            numberOfQuestions = study.noOfQuestions ?: 0,
                            isPurchase = study.isPurchased ?: false,
                            isStart = study.isStart,
                            duration = study.duration?.toString() ?: "",
                            topicName = study.topic ?: "",
                            testId = study.id ?: "",
                            isSubmitted = study.submitted ?: false,
                            study = "study",
                            description = study.description ?: "",
                            instruction = study.instruction,
                            topicId = study.topic,
                            title = study.title?: "",
                            subjectId = null
                        ),
                    )
                )
            }
        }
    }
}
