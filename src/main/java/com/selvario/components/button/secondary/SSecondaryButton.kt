/*
 * Draws a rounded outlined button that shows either a text label or a spinner, and when isFilled
 * is set it becomes a solid button in the theme's onBackground color. Each click clears focus and
 * then calls the caller's handler. Being disabled or loading turns off clicks, but only isEnabled
 * dims the border, label and filled disabled background to half alpha.
 */
package com.selvario.components.button.secondary

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun SSecondaryButton(
    text: String,
    modifier: Modifier = Modifier.height(48.dp),
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    isFilled: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.titleMedium,
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    borderColor: Color = MaterialTheme.colorScheme.onBackground,
    onClick: () -> Unit
) {
    // With isEnabled true and isLoading true, alpha stays 1, so the loading button is disabled
    // without looking faded.
    val alpha = if (isEnabled) 1f else 0.5f
    val focusManager = LocalFocusManager.current
    // The click lambda is remembered with onClick and focusManager as keys, so it is rebuilt only
    // when one of them changes.
    OutlinedButton(
        onClick = remember(onClick, focusManager) {
            {
                // Focus is cleared first, so any focused input loses focus before the handler
                // runs.
                focusManager.clearFocus()
                onClick()
            }
        },
        modifier = modifier,
        enabled = isEnabled && !isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.outlinedButtonColors().copy(
            containerColor = if (isFilled) {
                MaterialTheme.colorScheme.onBackground
            } else {
                Color.Transparent
            },
            disabledContainerColor = if (isFilled) {
                // A disabled filled button keeps its onBackground fill at half alpha instead of
                // taking the default disabled container color.
                MaterialTheme.colorScheme.onBackground.copy(
                    alpha = alpha
                )
            } else {
                Color.Transparent
            }
        ),
        border = BorderStroke(
            width = if (isFilled) 0.dp else 1.dp,
            color = if (isFilled) {
                // Filled buttons get a zero-width transparent border, so borderColor only affects
                // the outlined style.
                Color.Transparent
            } else {
                borderColor.copy(alpha = alpha)
            }
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
    ) {
        // While loading, a 24dp spinner takes the place of the label, so the text is not drawn.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = if (isFilled) {
                    // On a filled button the spinner uses background so it contrasts with the
                    // onBackground fill.
                    MaterialTheme.colorScheme.background
                } else {
                    MaterialTheme.colorScheme.onBackground
                },
                trackColor = if (isFilled) {
                    MaterialTheme.colorScheme.background.copy(alpha = 0.2f)
                } else {
                    MaterialTheme.colorScheme.onBackground.copy(
                        alpha = 0.2f
                    )
                }
            )
        } else {
            STextView(
                text = text,
                textStyle = textStyle,
                textColor = if (isFilled) {
                    // When isFilled is set, the textColor argument is ignored and the label uses
                    // background at the current alpha.
                    MaterialTheme.colorScheme.background.copy(
                        alpha = alpha
                    )
                } else {
                    textColor.copy(alpha = alpha)
                }
            )
        }
    }
}

/**
 * Previews the default style, which is outlined, enabled, not loading and 48dp tall.
 */
@Preview
@Composable
fun SSecondaryButtonPreview() {
    SSecondaryButton(
        text = "Secondary Button",
        onClick = {}
    )
}
