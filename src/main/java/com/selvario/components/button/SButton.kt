/*
 * Compose button wrappers: a full-size text button, a compact text button and an outlined icon
 * button, plus a preview. Both text buttons work the same way. A click first clears keyboard focus
 * and then calls the caller's handler. Loading disables the button and swaps the label for a
 * spinner. Elevation stays at zero in every state. The faded look when disabled comes from the
 * container colour at half alpha, not from the theme's disabled colour.
 */
package com.selvario.components.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.selvario.components.text.STextView

import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun SButton(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    isOkVisible: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    textColor: Color = MaterialTheme.colorScheme.onPrimary,
    shape: RoundedCornerShape = RoundedCornerShape(12.dp),
    textStyle: TextStyle? = MaterialTheme.typography.titleMedium,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // Only isEnabled sets this alpha. While loading, the button is disabled anyway, so
    // disabledContainerColor applies and the container also shows at 0.5 alpha, even with
    // isEnabled true.
    val alpha = if (isEnabled) 1.0f else 0.5f
    Button(
        onClick = {
            focusManager.clearFocus()
            onClick()
        },
        modifier =
            modifier.height(52.dp).widthIn(max = 450.dp),
        enabled = isEnabled && !isLoading,
        shape = shape,
        colors =
            ButtonDefaults.buttonColors().copy(
                containerColor = containerColor.copy(alpha),
                contentColor = contentColor,
                disabledContainerColor = containerColor.copy(0.5f),
            ),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
        elevation =
            ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
            ),
    ) {
        // The full-width Box centres the label or spinner across the whole button, not just across
        // the content's own width.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            if (!isLoading) {
                STextView(
                    text = text,
                    textStyle = textStyle,
                    textColor = textColor,
                )
            } else {
                // The spinner always uses the theme's onPrimary colour and ignores contentColor
                // and textColor. Its track is the same colour at 30% alpha.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 3.dp,
                    trackColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.3f),
                )
            }
        }
    }
}

@Composable
fun SSmallButton(
    text: String,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    isEnabled: Boolean = true,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    shape: RoundedCornerShape = RoundedCornerShape(12.dp),
    textStyle: TextStyle? = MaterialTheme.typography.labelMedium,
    containerColor: Color = MaterialTheme.colorScheme.primary,
    onClick: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // The disabled alpha works the same way as in SButton: 1.0 when enabled, otherwise 0.5.
    val alpha = if (isEnabled) 1.0f else 0.5f
    Button(
        onClick = {
            focusManager.clearFocus()
            onClick()
        },
        modifier =
            modifier.widthIn(max = 450.dp),
        enabled = isEnabled && !isLoading,
        shape = shape,
        colors =
            ButtonDefaults.buttonColors().copy(
                containerColor = containerColor.copy(alpha),
                contentColor = contentColor,
                disabledContainerColor = containerColor.copy(0.5f),
            ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        elevation =
            ButtonDefaults.buttonElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp,
                disabledElevation = 0.dp,
            ),
    ) {
        // Unlike SButton, both the label and the spinner take contentColor, so one colour
        // parameter styles the whole button.
        if (!isLoading) {
            STextView(
                text = text,
                textStyle = textStyle,
                textColor = contentColor,
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = contentColor,
                strokeWidth = 2.dp,
                trackColor = contentColor.copy(alpha = 0.3f),
            )
        }
    }
}

@Composable
fun SRoundedIconButton(
    modifier: Modifier = Modifier,
    icon: ImageVector,
    enabled: Boolean = true,
    contentDescription: String? = null,
    shouldShowBorder: Boolean = true,
    border: BorderStroke? = IconButtonDefaults.outlinedIconButtonBorder(enabled),
    onClick: () -> Unit,
) {
    OutlinedIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        border = if (shouldShowBorder) border else null,
    ) {
        Icon(imageVector = icon, contentDescription = contentDescription)
    }
}

@Preview()
@Composable
private fun SButtonPreview() {
    // Renders the default style, enabled and not loading, with a no-op click handler.
    SButton(text = "Button", onClick = {})
}
