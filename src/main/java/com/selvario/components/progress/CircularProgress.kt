/*
 * Wraps the Material indeterminate spinner with the theme's primary colour and a 3dp stroke.
 */
package com.selvario.components.progress

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The kit's indeterminate spinner, 32dp unless the modifier sizes it. */
@Composable
fun CircularProgress(modifier: Modifier = Modifier) {
    // size(32.dp) is chained after the caller's modifier, so a size the caller set earlier takes
    // precedence.
    CircularProgressIndicator(
        modifier = modifier.size(32.dp),
        color = MaterialTheme.colorScheme.primary,
        strokeWidth = 3.dp,
    )
}
