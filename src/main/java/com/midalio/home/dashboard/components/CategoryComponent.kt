/*
 * Renders one CourseId as a clickable card whose text is the course name, centred and limited to
 * two lines.
 */
package com.midalio.home.dashboard.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvario.components.card.SCard
import com.selvario.components.text.STextView
import com.selvario.models.content.CourseId

/** A course of the dashboard's courses row, by name. */
@Composable
fun CategoryComponent(categoryId: CourseId, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier sizes the card; CategoryItemContent passes a fixed width of 130dp.
    SCard(modifier = modifier, onClick = onClick) {
        // A null course name shows as empty text rather than failing.
        STextView(
            categoryId.courseName.orEmpty(),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            style = MaterialTheme.typography.labelLarge,
            textAlign = TextAlign.Center,
            maxLines = 2
        )
    }
}
