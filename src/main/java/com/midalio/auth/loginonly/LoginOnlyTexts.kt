package com.midalio.auth.loginonly

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

// Vertical gaps of the password login screen, smallest to largest.
internal val layoutSpaceTwoExtraSmall = 4.dp
internal val layoutSpaceMedium = 12.dp
internal val layoutSpaceSemiMedium = 16.dp
internal val layoutSpaceLarge = 24.dp
internal val layoutSpaceTwoHundred = 32.dp

@Composable
internal fun LoginText() {
    Text(text = "Login", style = MaterialTheme.typography.headlineLarge)
}

@Composable
internal fun LoginSubtitleText() {
    Text(text = "Log in with your phone number and password.", style = MaterialTheme.typography.bodyMedium)
}

// Leads to the account creation link below it.
@Composable
internal fun OrLoginWithText() {
    Text(text = "Don't have an account?", style = MaterialTheme.typography.bodyMedium)
}
