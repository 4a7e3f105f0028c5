/*
 * Shows a full-width dashboard card with a notice heading above its text; a tap calls onClick.
 */
package com.midalio.home.dashboard.components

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

/** A notice on the dashboard: its heading and the start of its text; a tap opens it. */
@Composable
fun NoticeCard(heading: String, notice: String, onClick: () -> Unit) {
    // Padding and width are fixed here because the card takes no modifier from its caller.
    SCard(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), onClick = onClick) {
        STextView(
            heading,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
        )
        // The notice body is cut to three lines with an ellipsis, so long notices keep the card
        // height bounded.
        STextView(
            notice,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 12.dp),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
    }
}
