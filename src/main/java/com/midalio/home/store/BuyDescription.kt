/*
 * Provides the two fixed lines of text shown above and below the store's course list, each padded
 * by 16dp.
 */
package com.midalio.home.store

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView

/** The line above the store's course list. */
@Composable
fun BuyDescription() {
    // Uses body style, one step larger than the line under the list.
    STextView(
        "Pick a package to see what it holds, or buy it to open all of its videos, notes and tests.",
        Modifier.padding(16.dp),
        style = MaterialTheme.typography.bodyMedium
    )
}

/** The line under the store's course list. */
@Composable
fun BuyBottomDescription() {
    // Uses label style, so this closing note reads smaller than the line above the list.
    STextView(
        "A bought package opens in the Study tab for as long as its validity lasts.",
        Modifier.padding(16.dp),
        style = MaterialTheme.typography.labelMedium
    )
}
