package com.midalio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView

// The screens AppNew's UpdateAvailable and SecurityBreach destinations show: a title and a message.
@Composable
fun UpdateAvailableScreen() = StatusMessage("Update available", "A new version of the app is available. Please update it to continue.")

@Composable
fun SecurityBreachScreen() = StatusMessage("Security check failed", "The app can't run on this device as it is set up now.")

@Composable
private fun StatusMessage(title: String, message: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
    ) {
        STextView(text = title, style = MaterialTheme.typography.displayLarge, color = MaterialTheme.colorScheme.error)
        STextView(text = message)
    }
}
