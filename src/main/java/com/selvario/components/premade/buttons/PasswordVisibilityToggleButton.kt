package com.selvario.components.premade.buttons

import androidx.compose.runtime.Composable
import com.selvario.components.icon.SIconView
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.eye
import talmevik.composeapp.generated.resources.eye_off

/** The eye shown in a password field: open while the password is visible, struck through while hidden. */
@Composable
fun PasswordVisibilityToggleButton(isPasswordVisible: Boolean) {
    SIconView(
        painter = painterResource(if (isPasswordVisible) Res.drawable.eye else Res.drawable.eye_off),
        contentDescription = if (isPasswordVisible) "Hide password" else "Show password",
    )
}
