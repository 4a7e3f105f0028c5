package com.selvario.common.triggerer

import androidx.compose.runtime.Composable

/**
 * Desktop actual; it renders nothing and ignores the number and message.
 */
@Composable
fun SWhatsApp(
    mobileNumber: String,
    initialMessage: String,
){
    // No-op on desktop
}
