/*
 * Stacks a 72dp circular photo, the name and the description in a column that is 120dp wide. Null
 * image, name or description become empty strings.
 */
package com.midalio.home.description.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import com.selvario.models.home.Instructor

/**
 * An instructor's round photo with the name and a two-line description under it.
 */
@Composable
fun InstructorCard(instructor: Instructor) {
    // The fixed width keeps every card the same width however long the name or description is.
    // Centring aligns the text under the photo.
    Column(Modifier.width(120.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        SImageViewAsync(instructor.image ?: "", Modifier.size(72.dp).clip(CircleShape))
        Spacer(Modifier.height(8.dp))
        // The name is kept to one line and ends in an ellipsis when too long.
        STextView(instructor.name ?: "", style = MaterialTheme.typography.titleSmall, textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The description is kept to two lines with an ellipsis.
        STextView(instructor.description ?: "", style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
