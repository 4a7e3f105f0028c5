/*
 * Stacks a title and a subtitle 8dp apart, with the subtitle in bodyMedium at 70% of the
 * background's content colour.
 */
package com.selvario.components.text.titletext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView

/** A screen's heading with a dimmer line under it. */
@Composable
fun SSubTitleText(title: String, subTitle: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        STitleText(title = title, style = MaterialTheme.typography.headlineSmall)
        // An alpha of 0.7f dims the subtitle relative to the title.
        STextView(
            subTitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
        )
    }
}
