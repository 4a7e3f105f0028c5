package com.selvario.home.ui.solution.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.home.Solution
import com.selvario.models.QuestionType
import com.selvario.models.getQuestionType
import com.selvario.models.content.Question
import com.selvario.models.content.StudyQuestionListResponse
import kotlinx.serialization.json.Json

/**
 * Prepares a question's saved answer for the solution screen, built from the Solution route's
 * serialized study response.
 */
class SolutionViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val route: Solution = savedStateHandle.toRoute<Solution>()
    /**
     * Malformed JSON in the route makes decodeFromString throw, so the ViewModel is never created.
     */
    var studyQuestionResponse: StudyQuestionListResponse = Json.decodeFromString(route.studyQuestionResponse)
        private set


    /**
     * This init block must stay below studyQuestionResponse, because initializers run in
     * declaration order and the field would otherwise still be unset.
     */
    init {
        prepareForDisplay()
    }

    private fun prepareForDisplay() {
        val response = studyQuestionResponse
        // Without a question the decoded response is kept as is and selected is never set.
        val question = response.question ?: return

        // 1) Determine the question type
        val questionType = getQuestionType(question.type)

        // 2) Grab the student’s selected answer (as a raw String)
        val selectedAnswer = response.userAnswer ?: ""

        // 3) Grab the correct answer (prefer API’s `correctAnswer`, then Question.answer fallback)
        val correctAnswer = response.correctAnswer ?: question.answer ?: ""

        // Every branch sets selected = true; only the answer fields differ by type.
        when (questionType) {
            QuestionType.STANDARD -> {
                // Attach the student’s answer to each Option.
                val updatedOptions = question.options?.map { option ->
                    option.copy(
                        userSelectedId = selectedAnswer
                    )
                }

                // Build a new Question with updated options + the correct answer + the student’s answer
                val updatedQuestion = question.copy(
                    options = updatedOptions,
                    answer = correctAnswer,
                    userAnswer = selectedAnswer,
                    selected = true
                )

                // Assign back into the response
                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            // Blank entries are dropped, so " A, ,C " becomes ["A", "C"] and an empty answer gives
            // an empty list.
            QuestionType.MULTIPLE_ANSWER -> {
                // Student’s selections live in selectedAnswer as a comma‐separated string.
                val selectedList: List<String> = selectedAnswer
                    .split(",")
                    .map { it.trim() }
                    .filter { it.isNotBlank() }

                // Correct answers also come as a comma‐separated list
                val correctList: List<String> = correctAnswer
                    .split(",")
                    .map { it.trim() }
                    .filter { it.isNotBlank() }

                // Normalized comma-joined correct answer
                val correctAnswerString = correctList.joinToString(",")

                // The correct answer is stored normalized, so " A , C" is saved as "A,C".
                val updatedQuestion = question.copy(
                    answer = correctAnswerString,
                    selected = true,
                    selectedOptionIds = selectedList
                )

                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            // An empty answer splits into one empty blank [""], not an empty list.
            QuestionType.FILL_BLANK -> {
                // Split the student’s answer into individual blanks
                val userBlanks = selectedAnswer.split("|||").map { it.trim() }
                // Split the correct answer into individual blanks
                val correctBlanks = correctAnswer.split("|||").map { it.trim() }

                val updatedQuestion = question.copy(
                    answer = correctAnswer,           // keep the original correctAnswer
                    selected = true,
                    fillBlankAnswers = userBlanks
                )

                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            // With "|||" separators, "x ||| y" becomes ["x", "y"], kept as a mutable list for
            // dropZoneAnswers.
            QuestionType.DRAG_AND_DROP -> {
                // Split the student’s answer into drop tokens
                val dropTokens = selectedAnswer.split("|||").map { it.trim() }
                val correctCodeString = correctAnswer

                val updatedQuestion = question.copy(
                    answer = correctCodeString,
                    selected = true,
                    dropZoneAnswers = dropTokens.toMutableList()
                )

                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            QuestionType.QUESTION_TEXT -> {
                // Store the student’s written answer
                val updatedQuestion = question.copy(
                    textAnswerHtml = selectedAnswer,
                    selected = true
                )
                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            // The raw answer string, the sheet id, is kept as the answer without parsing.
            QuestionType.EXCEL_SHEET -> {
                val updatedQuestion = question.copy(
                    userAnswer = selectedAnswer,
                    selected = true
                )
                studyQuestionResponse = response.copy(question = updatedQuestion)
            }

            else -> {
                // fallback/default: just mark the question as given
                val updatedQuestion = question.copy(
                    selected = true
                )
                studyQuestionResponse = response.copy(question = updatedQuestion)
            }
        }
    }

}
