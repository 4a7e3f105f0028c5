package com.midalio.home.categories.newsecond

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.small_pdf

/**
 * A note: PDF icon, title, description and upload date, with "New", "Downloaded" and "Buy to open" marks.
 */
@Composable
fun NoteCardNew(
    title: String,
    modifier: Modifier = Modifier,
    isFree: Boolean,
    description: String?,
    isPaid: Boolean,
    isNew: Boolean?,
    isDownloaded: Boolean?,
    uploadedDate: String?,
    purchased: Boolean,
    onClick: () -> Unit,
) {
    Row(modifier.sClickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        SIconView(painter = painterResource(Res.drawable.small_pdf), size = 32, tint = null)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            STextView(title, style = MaterialTheme.typography.titleSmall)
            description?.let { STextView(it, style = MaterialTheme.typography.labelSmall, maxLines = 2) }
            uploadedDate?.let { STextView(it, style = MaterialTheme.typography.labelSmall) }
        }
        val marks = listOfNotNull(
            "Free".takeIf { isFree && !isPaid },
            "New".takeIf { isNew == true },
            "Downloaded".takeIf { isDownloaded == true },
            "Buy to open".takeIf { isPaid && !purchased },
        )
        if (marks.isNotEmpty()) {
            STextView(marks.joinToString(" \u00b7 "), style = MaterialTheme.typography.labelSmall,
                color = if (isPaid && !purchased) Color(0xFFF69018) else MaterialTheme.colorScheme.primary)
        }
    }
}
