/*
 * Lets a signed-in student approve a login on another desktop by entering that desktop's QR code.
 * The text field reads and writes the code through the view model. The button is enabled only for
 * a non-blank code and calls loginDesktop. Errors appear as a toast, and a confirmation line
 * appears once isLoggedIn turns true.
 */
package com.midalio.home.desktoplogin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.button.SButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.desktop_login

/**
 * Signs another desktop in as this student: paste the code of the QR that desktop's login screen
 * shows, then approve.
 */
@Composable
fun DesktopLoginScreen(
    viewModel: DesktopLoginViewModel = koinViewModel(),
    onBackClick: () -> Unit = {},
) {
    // Both flows are collected with the lifecycle, so updates are only taken while the screen is
    // at least started.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val isLoggedIn by viewModel.isLoggedIn.collectAsStateWithLifecycle()

    // The error is cleared right after its toast is requested. Otherwise it would stay in the
    // state and raise the toast again on each recomposition.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    STitleBar(title = "Desktop Login", onBackClick = onBackClick) {
        // The illustration is capped at 220dp tall so that the field and button stay near the top.
        SImageView(painterResource(Res.drawable.desktop_login), modifier = Modifier.fillMaxWidth().heightIn(max = 220.dp))
        Spacer(Modifier.height(16.dp))
        STextView("Open the other desktop's login screen and paste the code of its QR here.", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(12.dp))
        // The code lives in the view model, and onQrCodeChanged updates it on every keystroke.
        SEditText(value = viewModel.qrCode, label = "QR code", onValueChange = viewModel::onQrCodeChanged)
        Spacer(Modifier.height(16.dp))
        // isNotBlank keeps an empty or whitespace-only code from being submitted. isUiLoading
        // shows the button's loading state during the request.
        SButton(
            text = "Log in that desktop",
            modifier = Modifier.fillMaxWidth(),
            isLoading = commonUiState.isUiLoading,
            isEnabled = viewModel.qrCode.isNotBlank(),
            onClick = viewModel::loginDesktop
        )
        // The success line is shown only after the view model reports the other desktop as signed
        // in.
        if (isLoggedIn) {
            Spacer(Modifier.height(12.dp))
            STextView("The desktop is signed in.", color = MaterialTheme.colorScheme.primary)
        }
    }
}
