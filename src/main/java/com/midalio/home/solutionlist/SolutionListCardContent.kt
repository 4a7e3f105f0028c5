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
import com.selvario.models.content.StudyQuestionListResponse

internal class SolutionListCardContent(
    private val item: StudyQuestionListResponse,
    private val goSolution:  (String) -> Unit,
    private val index: Int
) {
    @Composable
    fun ColumnScope.Content() {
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
            // Trimming and lowercasing both answers makes " B" and "b" count as a match. When both
            // answers are null, the comparison below is also true, so the card shows green.
            val ans = item.userAnswer?.trim()?.lowercase()
            val cAns = item.correctAnswer?.trim()?.lowercase()

            // Green when the user's answer matches the correct one, red otherwise
            val status = if (ans == cAns) {
                Color(0xFF11CF5C)
            } else {
                Color(0xFFF86C6A)
            }
            SCard(
                modifier = Modifier
                    .width(85.dp)
                    .height(45.dp),
                containerColor = status,
                contentColor = status,
                onClick = onSolutionClick(goSolution = goSolution, item = item)
            ) {
                // The outer Row's scope is passed explicitly so the answer content can use it from
                // inside the card's lambda.
                SolutionAnswerContent(
                    goSolution = goSolution,
                    item = item,
                    index = index,
                    rowScope = this@Row
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the text whatever width is left after the fixed 85dp card and the
            // two 12dp spacers, capped at three lines.
            SRichText(
                text = item.question?.question.orEmpty().toPreviewText(),
                modifier = Modifier.weight(1f),
                maxLines = 3,
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
    }
}
