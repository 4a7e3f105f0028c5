/*
 * Renders one row of the notice list as a card with a bold title, an optional subtitle and a
 * dimmed date. A tap calls onClick.
 */
package com.midalio.home.noticelist.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvario.components.card.SCard
import com.selvario.components.text.STextView

/** A row of the notice list: title, date and, for notifications, the start of the body. */
@Composable
fun NoticeCard(title: String, date: String, subTitle: String? = null, onClick: () -> Unit) {
    // Width and padding are fixed here because callers cannot pass a modifier.
    SCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), onClick = onClick) {
        STextView(title, modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
        // With no subtitle the row is skipped, and the date follows the title directly. A subtitle
        // is limited to two lines with an ellipsis.
        subTitle?.let {
            STextView(it, modifier = Modifier.padding(horizontal = 16.dp), style = MaterialTheme.typography.bodyMedium,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // The date is shown exactly as passed, without reformatting, in onSurface at 60% alpha.
        STextView(date, modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 12.dp),
            style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f))
    }
}
