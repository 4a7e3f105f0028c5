/*
 * Renders one review as a tappable column with a header row (avatar, name, rating) and the review
 * text below. A null topReviews still renders, with empty strings and no rating line.
 */
package com.midalio.home.description.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.models.home.TopReviews

/**
 * One student review: photo, name, rating out of five and the review text.
 */
@Composable
fun ReviewCard(topReviews: TopReviews?, onClick: () -> Unit) {
    // sClickable comes before padding, so the tap area includes the 16dp padding around the
    // content.
    Column(Modifier.fillMaxWidth().sClickable(onClick = onClick).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The avatar is a 40dp circle; a null image becomes an empty string.
            SImageViewAsync(topReviews?.image ?: "", Modifier.size(40.dp).clip(CircleShape))
            Spacer(Modifier.width(12.dp))
            Column {
                STextView(topReviews?.name ?: "", style = MaterialTheme.typography.titleSmall)
                // The rating line appears only when a rating exists. For example, a rating of 4
                // reads "4 / 5" after the star.
                topReviews?.rating?.let { STextView("\u2605 $it / 5", style = MaterialTheme.typography.labelSmall) }
            }
        }
        // The review text sits 8dp below the header row and is not cut off.
        STextView(topReviews?.review ?: "", Modifier.padding(top = 8.dp), style = MaterialTheme.typography.bodyMedium)
    }
}
