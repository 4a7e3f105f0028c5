/*
 * Shows an error as a modal dialog: a rounded card holding a centered title, an optional message
 * and one button. Pressing back, tapping outside the dialog and pressing the button all call the
 * same onDismiss. So the dialog stays on screen until the caller stops composing it in that
 * callback. Any text missing from errorData falls back to a default or is skipped rather than
 * failing.
 */
package com.selvario.components.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.text.STextView
import com.selvario.models.ErrorData

/**
 * The button label defaults to "Ok"; an explicit null leaves the button without a label.
 */
@Composable
fun ErrorDialog(
    errorData: ErrorData, onDismiss: () -> Unit, buttonText: String? = "Ok",
) {
    // Both dismiss flags are on, so back press and outside taps reach onDismissRequest and hence
    // onDismiss, just like the button.
    Dialog(
        onDismissRequest = onDismiss, properties = DialogProperties(
            dismissOnBackPress = true, dismissOnClickOutside = true
        )
    ) {
        // The card spans 90 percent of the dialog's available width and grows in height to fit its
        // text.
        Card(
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .wrapContentHeight(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 8.dp
            ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null title shows "Error". A long title is cut with an ellipsis after six
                // lines, while the message below has no line limit.
                STextView(
                    text = errorData.title ?: "Error",
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center,
                    textColor = MaterialTheme.colorScheme.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 6
                )
                Spacer(modifier = Modifier.height(12.dp))
                // With a null message no text is drawn, but both spacers remain, leaving 36dp
                // between title and button.
                errorData.message?.let {
                    STextView(
                        modifier = Modifier.fillMaxWidth(),
                        text = it,
                        textStyle = MaterialTheme.typography.bodyMedium,
                        textColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))
                // A null buttonText is turned into an empty string, so the button is still shown
                // and still dismisses.
                SSecondaryButton(
                    text = buttonText ?: "",
                    modifier = Modifier
                        .widthIn(min = 400.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    onClick = onDismiss
                )
            }
        }
    }
}
