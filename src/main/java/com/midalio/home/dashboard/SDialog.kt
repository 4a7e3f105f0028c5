/*
 * Wraps a Material 3 AlertDialog so that a caller can show or hide it with a flag. It adds an
 * optional subtitle above free content in the text slot. One flag, exitOnClickOutside, controls
 * both back-press and outside-tap dismissal.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog with an icon, a title and subtitle, free content and the given actions; shown only
 * while isVisible.
 */
@Composable
fun SDialog(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    title: String,
    subtitle: String? = null,
    icon: ImageVector? = null,
    confirmAction: @Composable () -> Unit,
    exitOnClickOutside: Boolean = true,
    dismissButton: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Returning early emits nothing. The dialog stays on screen until the caller sets isVisible to
    // false, usually from onDismiss.
    if (!isVisible) return
    // The icon slot stays null when no icon is given, so no empty icon space is reserved.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = confirmAction,
        dismissButton = dismissButton,
        icon = icon?.let { { Icon(it, contentDescription = null) } },
        title = { Text(title) },
        text = {
            Column {
                // The subtitle is omitted when null, so the content sits directly under the title.
                subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                content()
            }
        },
        properties = DialogProperties(dismissOnBackPress = exitOnClickOutside, dismissOnClickOutside = exitOnClickOutside)
    )
}
