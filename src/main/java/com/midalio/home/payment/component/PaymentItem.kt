/*
 * Lays out one payment option as a full-width row: an optional 40dp icon, a title with an optional
 * description, and a trailing spinner while isLoading is true.
 */
package com.midalio.home.payment.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

/**
 * One way to pay: optional icon, title and description. A tap does nothing while isLoading shows a spinner.
 */
@Composable
fun PaymentItem(
    title: String,
    icon: Painter? = null,
    description: String? = null,
    isLoading: Boolean = false,
    onClick: () -> Unit,
) {
    // The row stays clickable, but the callback is skipped while loading. This keeps repeated taps
    // from calling onClick again before the current call finishes.
    Row(
        Modifier.fillMaxWidth().sClickable { if (!isLoading) onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its 16dp spacer are added together, so a row without an icon has no leading
        // gap.
        icon?.let {
            SIconView(painter = it, size = 40, tint = null)
            Spacer(Modifier.width(16.dp))
        }
        // Weight 1f gives the text the remaining width, which pushes the spinner to the end of the
        // row.
        Column(Modifier.weight(1f)) {
            STextView(title, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
            description?.let { STextView(it, style = MaterialTheme.typography.bodySmall) }
        }
        // The spinner is 24dp and is shown only while isLoading.
        if (isLoading) CircularProgressIndicator(Modifier.size(24.dp))
    }
}
