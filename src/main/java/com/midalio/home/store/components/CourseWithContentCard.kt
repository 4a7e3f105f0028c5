/*
 * Draws a bordered card of full width: a header row with the number, a 40-size picture and two
 * lines of text, then whatever the caller's content lambda emits below a 12 dp gap. The picture is
 * picked anew on each composition from imageUrl and shouldShowIcon, and the card keeps no state of
 * its own.
 */
package com.midalio.home.store.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView

/**
 * A numbered course card: the course image (or the icon when there is none or shouldShowIcon asks for it), the
 * title and a one-line description, then the content below.
 */
@Composable
fun CourseWithContentCard(
    cardNumber: Int,
    title: String?,
    icon: Painter,
    description: String,
    imageUrl: String?,
    modifier: Modifier = Modifier,
    shouldShowIcon: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    // The border comes before the padding in the chain, so the outline wraps the whole width and
    // the 12 dp padding lies inside it.
    Column(modifier.fillMaxWidth().border(1.dp, MaterialTheme.colorScheme.outlineVariant, shape).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The number is shown as passed, with a dot added, so 3 becomes "3." and no offset is
            // applied.
            STextView("$cardNumber.", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Spacer(Modifier.width(8.dp))
            // A null or empty url forces the icon even when shouldShowIcon is false, and a
            // non-empty url with shouldShowIcon true still shows the icon.
            if (shouldShowIcon || imageUrl.isNullOrEmpty()) {
                SIconView(painter = icon, size = 40, tint = null)
            } else {
                // The image uses the same 40 size as the icon branch, so the header keeps its
                // height in both cases.
                SImageViewAsync(imageUrl, Modifier.size(40.dp).clip(RoundedCornerShape(8.dp)))
            }
            Spacer(Modifier.width(12.dp))
            Column {
                // A null title becomes an empty string, so the text still takes its place in the
                // column.
                STextView(title ?: "", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
                STextView(description, style = MaterialTheme.typography.labelMedium)
            }
        }
        Spacer(Modifier.height(12.dp))
        // The content runs in the outer Column's scope, so its children stack under the header
        // inside the same 12 dp padding.
        content()
    }
}
