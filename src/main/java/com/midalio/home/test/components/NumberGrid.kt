/*
 * Shows a heading with the answered count over a lazy grid of circular number buttons, one for
 * each QuestionNumberModel. The caller owns the grid state, the current number and the selection
 * callback. The grid only reads them, and each tap hands the tapped model back through
 * onQuestionSelected.
 */
package com.midalio.home.test.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.home.ui.test.data.QuestionNumberModel

/**
 * The test's question numbers: the current one filled, answered ones green, seen ones outlined. A tap picks
 * the question. [questionGiven] is read so that the grid redraws when a question is answered.
 */
@Composable
fun NumberGrid(
    gridState: LazyGridState,
    questionNumbers: List<QuestionNumberModel>?,
    currentQuestionNumber: Int,
    questionGiven: Int,
    onQuestionSelected: (QuestionNumberModel) -> Unit,
    onNavigateToResult: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        STextView("Questions ($questionGiven answered)", Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleMedium)
        // Adaptive fits as many columns of at least 44 dp as the width allows. At 360 dp with 8 dp
        // gaps that is (360 + 8) / (44 + 8) = 7.07, so 7 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(44.dp),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null list gives an empty grid rather than a failure.
            items(questionNumbers.orEmpty()) { number ->
                val current = number.itemNumber == currentQuestionNumber
                // Current wins over answered, so an answered question that is current is filled
                // with the primary colour, not green.
                val fill = when {
                    current -> MaterialTheme.colorScheme.primary
                    number.isGiven -> Color(0xFF2E7D32)
                    else -> MaterialTheme.colorScheme.surfaceContainer
                }
                // aspectRatio(1f) keeps each cell square, so CircleShape draws a true circle, and
                // watched questions get a 2 dp outline instead of 1 dp.
                Box(
                    Modifier.aspectRatio(1f).background(fill, CircleShape)
                        .border(if (number.isWatched) 2.dp else 1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                        .sClickable { onQuestionSelected(number) },
                    contentAlignment = Alignment.Center
                ) {
                    // itemNumber 0 shows "1". The text turns white on the two filled states
                    // (current or answered).
                    STextView(
                        "${number.itemNumber + 1}",
                        color = if (current || number.isGiven) Color.White else MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}
