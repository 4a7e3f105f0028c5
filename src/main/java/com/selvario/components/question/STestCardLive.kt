package com.selvario.components.question

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.selvario.components.button.STextButton
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.SRichText
import com.selvario.models.content.StudyQuestionListResponse

/**
 * One question of a live test: its text, its picture (a tap opens it full screen) and its options.
 * Picking an option reports (question index, option id, option index). In untimed (practice) mode
 * an answered question is locked and, when it has a solution, offers its explanation. The screen's
 * header shows the position, so total is not drawn here.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun STestCardLive(
    index: Int,
    total: Int,
    isUntimed: Boolean,
    data: StudyQuestionListResponse,
    goFullScreenPhoto: (String) -> Unit,
    goExplanation: (String, String?) -> Unit,
    onAnswer: (index: Int, userAnswerId: String, optionIndex: Int) -> Unit,
) {
    val question = data.question
    val answer = data.userAnswer?.takeIf { it.isNotBlank() } ?: question?.userAnswer.orEmpty()
    val answered = answer.isNotBlank()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        SRichText(
            text = question?.question.orEmpty(),
            style = MaterialTheme.typography.titleMedium
        )
        question?.media?.takeIf { it.isNotEmpty() }?.let { media ->
            SImageViewAsync(
                media,
                Modifier.fillMaxWidth().heightIn(max = 220.dp).clip(RoundedCornerShape(8.dp))
                    .sClickable { goFullScreenPhoto(media) },
                contentScale = ContentScale.Fit
            )
        }
        SOptionHandlerLive(
            options = question?.options.orEmpty(),
            forceReadOnly = isUntimed && answered,
            selectAnswerId = answer,
            onOptionSelected = { id, optionIndex -> onAnswer(index, id, optionIndex) },
        )
        val solution = question?.solution
        if (isUntimed && answered && !solution.isNullOrEmpty()) {
            STextButton(text = "View Explanation", style = MaterialTheme.typography.labelLarge) {
                goExplanation(solution, question.solutionMedia)
            }
        }
    }
}
