/*
 * Draws one row of a solution list: a coloured badge with the question's number, then a preview of
 * the question text. The badge colour comes from comparing the user's answer with the correct one.
 * The card's click handler passes the whole item, encoded as JSON, to goSolution. Content extends
 * ColumnScope, so it can only be called inside a Column, and SolutionAnswerContent lays out the
 * badge's label.
 */
package com.midalio.home.solutionlist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selvario.components.card.SCard
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.midalio.home.solution.components.isAnswerCorrect
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Box
import kotlinx.serialization.json.Json
import com.selvario.models.content.StudyQuestionListResponse

/**
 * The index is zero-based; the badge shows it plus one.
 */
internal class SolutionListCardContent(
    private val item: StudyQuestionListResponse,
    private val goSolution:  (String) -> Unit,
    private val index: Int
) {
    @Composable
    fun ColumnScope.Content() {
        // The row is at least 50dp tall, and the badge and text are centred vertically within it.
        Row(
            modifier = Modifier
                .heightIn(min = 50.dp)
                .padding(
                    horizontal = 16.dp,
                    vertical = 12.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Green when the user's answer matches the correct one (" B" matches "b"), red otherwise;
            // a missing answer is never right.
            val status = if (isAnswerCorrect(item.userAnswer, item.correctAnswer)) {
                Color(0xFF11CF5C)
            } else {
                Color(0xFFF86C6A)
            }
            // The card is fixed at 85 by 45dp. Container and content colours are both the status
            // colour, so the label sets its own colour to stay readable.
            SCard(
                modifier = Modifier
                    .width(85.dp)
                    .height(45.dp),
                containerColor = status,
                contentColor = status,
                onClick = onSolutionClick(goSolution = goSolution, item = item)
            ) {
                SolutionAnswerContent(
                    goSolution = goSolution,
                    item = item,
                    index = index,
                    rowScope = this@Row
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // A missing question becomes an empty string before toPreviewText. The weight gives
            // the text all the width left between the spacers, cut to three lines.
            SRichText(
                text = item.question?.question.orEmpty().toPreviewText(),
                modifier = Modifier.weight(1f),
                maxLines = 3,
            )
            // Adds 12dp to the 16dp row padding before the row's end.
            Spacer(modifier = Modifier.width(12.dp))
        }
    }
}

// Opens the solution of this question: the solution screen takes the whole item, as JSON.
internal fun onSolutionClick(goSolution: (String) -> Unit, item: StudyQuestionListResponse): () -> Unit =
    { goSolution(Json.encodeToString(StudyQuestionListResponse.serializer(), item)) }

// The question's number on its coloured badge.
@Composable
internal fun SolutionAnswerContent(goSolution: (String) -> Unit, item: StudyQuestionListResponse, index: Int, rowScope: RowScope) {
    // The box fills the card, so the label is centred in the 85 by 45dp area.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Index 0 shows "Q1", and index 4 shows "Q5".
        STextView("Q${index + 1}", color = Color.White)
    }
}
