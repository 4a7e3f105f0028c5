package com.midalio.auth.otp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// A vertical gap of the given height between the OTP screen's rows.
@Composable
internal fun SpacerHeight(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}
