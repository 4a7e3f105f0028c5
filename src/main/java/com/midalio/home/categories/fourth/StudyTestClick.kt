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
        // isPaid and isPurchased are nullable, and only an explicit true counts, so a null isPaid
        // is handled as a free test.
        if (study.isPaid == true) {
            if (study.isPurchased == true) {
                // A test without an id opens nothing. Missing counts, texts and flags default to
                // 0, "" or false, and content_type is always "study".
                study.id?.let {
                    goTestInstructionScreen(
                        Json.encodeToString(
                            TestInformationData(
                                total_questions = study.noOfQuestions ?: 0,
                                is_purchased = study.isPurchased,
                                is_start = study.isStart,
                                total_duration = study.duration.toString() ?: "",
                                topic = study.topic ?: "",
                                contentID = study.id ?: "",
                                is_submitted = study.submitted ?: false,
                                content_type = "study",
                                description = study.description ?: "",
                                instruction = study.instruction,
                                topicName = study.topic,
                                title = study.title?: "",
                                unitTitle = ""
                            )
                        )
                    )
                }
            } else {
                // Asks the view model for the package id with type "test" before setting the
                // dialogue state to true with the label "Test".
                viewModel.getContentPackageId(study.id!!, "test")
                showPurchaseDialogue.value = Triple(true, "", "Test")
            }
        } else {
            // Free tests open directly. Here a null isPurchased becomes false; the paid branch
            // reaches this payload only when it is true.
            study.id?.let {
                goTestInstructionScreen(
                    Json.encodeToString(
                        TestInformationData(
                            total_questions = study.noOfQuestions ?: 0,
                            is_purchased = study.isPurchased ?: false,
                            is_start = study.isStart,
                            total_duration = study.duration.toString() ?: "",
                            topic = study.topic ?: "",
                            contentID = study.id ?: "",
                            is_submitted = study.submitted ?: false,
                            content_type = "study",
                            description = study.description ?: "",
                            instruction = study.instruction,
                            topicName = study.topic,
                            title = study.title?: "",
                            unitTitle = ""
                        ),
                    )
                )
            }
        }
    }
}
