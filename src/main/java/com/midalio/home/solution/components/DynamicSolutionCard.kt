/*
 * Renders a read-only review of one answered study question: the header, an optional divider, a
 * type-specific answer panel and, when present, an explanation card. The question type is resolved
 * once and decides both whether the divider appears and which solution handler receives the data.
 * The stored answer string is parsed two ways: split on a triple-pipe delimiter for fill-blank and
 * drag-and-drop, or split on commas into option ids for multiple-answer. Nothing is drawn when the
 * study item carries no question.
 */
package com.midalio.home.solution.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.midalio.home.test.components.ExplanationCard
import com.midalio.home.test.components.QuestionHeader
import com.selvario.models.QuestionType
import com.selvario.models.content.Question
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.getQuestionType

/**
 * Separator between the per-blank or per-zone correct answers inside the raw answer string.
 */
private const val ANSWER_DELIMITER = "|||"

@Composable
fun DynamicSolutionCard(
    studyQuestion: StudyQuestionListResponse,
    goExplanationScreen: (String, String) -> Unit,
    goFullScreenPhoto: (String) -> Unit,
) {
    // Returning early from the composable emits nothing, so an item without a question leaves an
    // empty slot instead of failing.
    val question: Question = studyQuestion.question ?: return
    val type = question.type.let { getQuestionType(it) }
    // A null answer becomes an empty string, which splits into one empty entry, not an empty list.
    val correctAnswerString = question.answer ?: ""

    // Shared: split raw answer once
    val correctAnswerList = remember(correctAnswerString) {
        // Keyed on the raw string, so the list is rebuilt only when the answer changes; for
        // example "a ||| b" becomes ["a", "b"] after trimming.
        correctAnswerString.split(ANSWER_DELIMITER).map { it.trim() }
    }

    Column {
        QuestionHeader(type, question, goFullScreenPhoto)

        // ── Divider ───────────────────────────────────────────────────────────
        val noDivider = type == QuestionType.FILL_BLANK || type == QuestionType.DRAG_AND_DROP
        // Fill-blank and drag-and-drop skip the divider and its 64 dp of surrounding space, so
        // their panels sit directly under the header.
        if (!noDivider) {
            Spacer(modifier = Modifier.height(32.dp))
            HorizontalDivider(modifier = Modifier.alpha(0.1f), color = Color(0xFF1B243B))
            Spacer(modifier = Modifier.height(32.dp))
        }

        // ── Answer review ─────────────────────────────────────────────────────
        when (type) {
            // Standard questions get the unsplit answer string together with the user's single
            // answer.
            QuestionType.STANDARD -> {
                val options = question.options ?: emptyList()
                StandardSolutionHandler(
                    options,
                    question.userAnswer,
                    correctAnswerString,
                )
            }

            QuestionType.MULTIPLE_ANSWER -> {
                // Blank entries are dropped, so "1, ,3" yields ["1", "3"] and an empty answer
                // yields no correct ids at all.
                val correctIds = remember(correctAnswerString) {
                    correctAnswerString.split(",")
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                }
                val options = question.options ?: emptyList()
                MultipleAnswerSolutionHandler(
                    options,
                    question.selectedOptionIds,
                    correctIds,
                )
            }

            QuestionType.FILL_BLANK -> {
                val questionText = question.question ?: ""
                FillBlankSolutionHandler(
                    questionText,
                    question.fillBlankAnswers,
                    correctAnswerList,
                )
            }

            QuestionType.QUESTION_TEXT -> {
                // The plain user answer is used only when the HTML answer is empty.
                TextAnswerSolutionHandler(question.textAnswerHtml.ifEmpty { question.userAnswer.orEmpty() })
            }

            QuestionType.DRAG_AND_DROP -> {
                val questionText = question.question ?: ""
                DragDropSolutionHandler(
                    questionText,
                    question.dropZoneAnswers,
                    correctAnswerList,
                )
            }

            QuestionType.EXCEL_SHEET -> {
                // A null domain falls back to a fixed default host before the sheet is shown.
                val domain = question.domain ?: "https://sheets.example"
                ExcelSheetSolutionHandler(domain, question.userAnswer.orEmpty())
            }

            else -> Unit
        }

        // ── Explanation card ──────────────────────────────────────────────────
        if (!question.solution.isNullOrEmpty()) {
            // Shown only when the question has a non-null, non-empty solution.
            ExplanationCard(question)
        }
    }
}
