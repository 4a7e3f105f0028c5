package com.selvario.components.edittext

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.premade.buttons.PasswordVisibilityToggleButton
import com.selvario.components.text.STextView
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A single-line text input built on `BasicTextField`.
 *
 * The field sits in a rounded, shadowed container whose border, background and
 * elevation follow the focus and enabled state. It supports password visibility
 * toggling, leading/trailing icons and a static prefix text.
 *
 * @param modifier The layout modifier applied to the text field.
 * @param value The input text to be shown in the text field.
 * @param label Title shown above the field when [placeholder] is not given.
 * @param placeholder Title text displayed above the input field when not null or empty.
 * @param hint Grey text shown inside the field while it is empty.
 * @param isEnabled Controls whether the input is enabled for user interaction.
 * @param keyboardType The type of keyboard to display (e.g., Text, Email, Password).
 * @param onValueChange Callback invoked when the input text changes.
 * @param isDisabled When true, the whole component becomes clickable and invokes [onFilledClickListener].
 * @param onFilledClickListener Callback invoked when the component is clicked while [isDisabled] is true.
 * @param trailingIcon Optional composable to place at the trailing edge.
 * Ignored if [keyboardType] is [KeyboardType.Password] (replaced by visibility toggle).
 * @param leadingIcon Optional composable to place at the leading edge.
 * @param prefix Static text prepended before the input field.
 * @param onTrailingIconClicked Callback invoked when the trailing icon is clicked.
 * @param imeAction The IME action displayed on the keyboard (e.g., Next, Done).
 * @param isReadOnly Shows the value but takes no typing (a field that opens a picker).
 * @param onFocusChange Called each time the field gains focus.
 */
@Composable
fun SEditText(
    modifier: Modifier = Modifier,
    value: String = "",
    label: String = "",
    placeholder: String? = null,
    hint: String? = null,
    isEnabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit = {},
    isDisabled: Boolean = false,
    onFilledClickListener: () -> Unit = {},
    trailingIcon: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    prefix: String? = null,
    onTrailingIconClicked: () -> Unit = {},
    imeAction: ImeAction = ImeAction.Next,
    isReadOnly: Boolean = false,
    onFocusChange: () -> Unit = {},
) {
    val focusRequester = remember { FocusRequester() }
    // Updated by onFocusChanged on the field; drives the border, background, shadow and border
    // width.
    var isFocused by remember { mutableStateOf(false) }
    // Visibility survives configuration changes through saved state, so a revealed password stays
    // revealed after rotation; focus state is only remembered because focus is re-reported through
    // onFocusChanged.
    var isPasswordVisible by rememberSaveable { mutableStateOf(false) }
    val isPasswordType = keyboardType == KeyboardType.Password

    // Text colour is taken from onBackground so typed text matches the title colour.
    val textStyle =
        MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onBackground)

    // Width capped at 450dp, height at least 48dp
    val textFieldModifier = modifier
        .widthIn(max = 450.dp)
        .fillMaxWidth()
        .heightIn(min = 48.dp)
        .focusRequester(focusRequester)
        .onFocusChanged {
            isFocused = it.isFocused
            if (it.isFocused) onFocusChange()
        }

    // Keyed on keyboardType and imeAction so the options object is rebuilt only when one of them
    // changes, not on every recomposition.
    val keyboardOptions = remember(keyboardType, imeAction) {
        KeyboardOptions.Default.copy(keyboardType = keyboardType, imeAction = imeAction)
    }

    // The click handler wraps the whole Column, so taps on the title text also invoke
    // onFilledClickListener.
    val columnField = if (isDisabled) {
        Modifier.sClickable { onFilledClickListener() }
    } else Modifier

    // The disabled state is checked first, so a disabled field never shows the focused border even
    // if it reports focus.
    val borderColor =
        if (!isEnabled) MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
        else if (isFocused) MaterialTheme.colorScheme.primary
        else MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)

    // Same priority as the border: disabled, then focused, then idle.
    val backgroundColor =
        if (!isEnabled) MaterialTheme.colorScheme.surfaceContainerLowest.copy(alpha = 0.5f)
        else if (isFocused) MaterialTheme.colorScheme.surface
        else MaterialTheme.colorScheme.surfaceContainerLowest

    // Focus raises the shadow from 1dp to 4dp; the shadow colours below also switch to a primary
    // tint while focused.
    val shadowElevation = if (isFocused) 4.dp else 1.dp

    Column(
        modifier = columnField,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title is the placeholder, else the label; an empty one is hidden.
        val title = placeholder?.takeIf { it.isNotEmpty() } ?: label
        if (title.isNotEmpty()) {
            STextView(
                title,
                modifier = Modifier.padding(start = 4.dp),
                style = MaterialTheme.typography.titleSmall,
                color = MaterialTheme.colorScheme.onBackground
            )
        }

        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = textFieldModifier,
            enabled = isEnabled,
            readOnly = isReadOnly,
            textStyle = textStyle,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            visualTransformation = if (isPasswordType && !isPasswordVisible) {
                PasswordVisualTransformation()
            } else {
                VisualTransformation.None
            },
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
            decorationBox = { innerTextField ->
                // Rounded container with focus-dependent shadow, border and background
                Row(
                    modifier = Modifier
                        .shadow(
                            elevation = shadowElevation,
                            shape = RoundedCornerShape(16.dp),
                            ambientColor = if (isFocused) MaterialTheme.colorScheme.primary.copy(
                                alpha = 0.08f
                            ) else Color.Black.copy(alpha = 0.02f),
                            spotColor = if (isFocused) MaterialTheme.colorScheme.primary.copy(
                                alpha = 0.1f
                            ) else Color.Black.copy(alpha = 0.03f)
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .border(
                            width = if (isFocused) 1.5.dp else 1.dp,
                            color = borderColor,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .background(backgroundColor)
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The leading icon sits in a fixed 32dp box with a 16dp start inset so
                    // differently sized icons align.
                    if (leadingIcon != null) {
                        Box(
                            modifier = Modifier
                                .padding(start = 16.dp)
                                .size(32.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            leadingIcon()
                        }
                    }

                    // Start padding is 16dp when the prefix is the first item and 4dp after a
                    // leading icon, keeping a consistent left inset.
                    if (prefix != null) {
                        STextView(
                            prefix,
                            modifier = Modifier.padding(start = if (leadingIcon == null) 16.dp else 4.dp),
                            style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f))
                        )
                    }

                    // weight(1f) gives the input all width left over by the icons and prefix,
                    // which pushes the trailing box to the end.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .padding(
                                start = if (leadingIcon == null && prefix == null) 20.dp else 8.dp,
                                end = if (isPasswordType || trailingIcon != null) 4.dp else 20.dp,
                                top = 12.dp,
                                bottom = 12.dp
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // BasicTextField requires the decoration box to call innerTextField
                        // exactly once, or the editable text is not shown.
                        if (value.isEmpty() && hint != null) {
                            STextView(hint, style = textStyle, color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f))
                        }
                        innerTextField()
                    }

                    // The visibility toggle takes precedence: for Password keyboards trailingIcon
                    // is never drawn and onTrailingIconClicked never fires, even when both are
                    // supplied.
                    if (isPasswordType) {
                        Box(
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .sClickable { isPasswordVisible = !isPasswordVisible },
                            contentAlignment = Alignment.Center
                        ) {
                            PasswordVisibilityToggleButton(isPasswordVisible = isPasswordVisible)
                        }
                    } else if (trailingIcon != null) {
                        Box(
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .size(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .sClickable { onTrailingIconClicked() },
                            contentAlignment = Alignment.Center
                        ) {
                            trailingIcon()
                        }
                    }
                }
            }
        )
    }
}

// --- Previews ---

@Preview
@Composable
private fun SEditTextPreview() {
    // Preview of the empty, enabled, non-password state with a title shown above the field.
    SEditText(
        value = "",
        label = "Email",
        placeholder = "user@example.com",
        onValueChange = {}
    )
}
