/*
 * Shows a clickable text label in the theme's primary color as a lightweight text button, with a
 * preview.
 */
package com.selvario.components.button

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun STextButton(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle? = MaterialTheme.typography.labelSmall,
    onClick: () -> Unit
) {
    // sClickable comes before padding, so the 8 dp vertical padding lies inside the click area and
    // enlarges the touch target.
    STextView(
        text = text,
        modifier = modifier.sClickable(onClick = onClick).padding(vertical = 8.dp),
        style = style,
        color = MaterialTheme.colorScheme.primary
    )
}

/**
 * Renders the button with sample text and a no-op click handler.
 */
@Preview
@Composable
private fun STextButtonPreview() {
    STextButton(
        text = "Button",
        onClick = {}
    )
}
