/*
 * Shows the platform toast again only when the message value changes.
 */
package com.selvario.components.toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
fun SToast(message: String?) {
    LaunchedEffect(message) {
        showToast(message)
    }
}
