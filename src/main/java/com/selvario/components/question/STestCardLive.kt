package com.selvario.components.question

import androidx.compose.runtime.Composable
import com.midalio.home.test.components.DynamicQuestionCard
import com.selvario.models.content.StudyQuestionListResponse

/**
 * One question of the test being taken, drawn by the card of its type. An answer comes back with the question's
 * index and, when it is a chosen option, the option's position (else -1). An untimed test remembers answers: an
 * answered single-choice question is locked.
 */
@Composable
fun STestCardLive(
    index: Int,
    total: Int,
    isUntimed: Boolean,
    studyQuestion: StudyQuestionListResponse,
    goFullScreenPhoto: (String) -> Unit,
    goExplanationScreen: (String, String?) -> Unit,
    onAnswer: (index: Int, answer: Any, optionIndex: Int) -> Unit,
) {
    DynamicQuestionCard(index, studyQuestion, isUntimed, goExplanationScreen, goFullScreenPhoto, { answer ->
        onAnswer(index, answer, studyQuestion.question?.options?.indexOfFirst { it.id == answer } ?: -1)
    })
}
