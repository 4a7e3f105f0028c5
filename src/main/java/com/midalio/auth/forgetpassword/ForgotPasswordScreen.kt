/*
 * Shows a forgot-password form with a phone number field, a "Send OTP" button and a link back to
 * login, all driven by NumberCheckViewModel. Typing and the button send LoginEvents to the view
 * model. Its common UI state supplies the loading flag and any error, which is shown as a toast. A
 * NavigateUp event from the view model moves on to the OTP screen, carrying the phone number.
 */
package com.midalio.auth.forgetpassword

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.button.STextButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.toast.SToast

@Composable
fun ForgotPasswordScreen(
    goBack: () -> Unit = {},
    goOTPScreen: (String) -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted on recomposition.
    LaunchedEffect(Unit) {
        viewModel.responseEvent.collect { command ->
            when (command) {
                is CommonNavigationEvent.NavigateUp -> {
                    // Reads the phone number when the event arrives, so the OTP screen gets the
                    // number as last typed.
                    goOTPScreen(viewModel.phoneNumber)
                }

                else -> {

                }
            }
        }
    }

    if (commonUiState.value.error != null) {
        SToast(commonUiState.value.error!!)
        // Clearing right after showing keeps one error from raising a new toast on each
        // recomposition.
        viewModel.clearError()
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .imePadding()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            // The screen keeps no local text: each keystroke goes to the view model as
            // UpdatePhoneNumber, and the field redraws from viewModel.phoneNumber.
            SEditText(
                value = viewModel.phoneNumber,
                label = "Phone Number",
                prefix = "(+977)",
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done,
                onValueChange = { viewModel.onEvent(LoginEvent.UpdatePhoneNumber(it)) }
            )
        }
        item {
            SButton(
                text = "Send OTP",
                isLoading = commonUiState.value.isPrimaryButtonLoading,
                onClick = {
                    viewModel.onEvent(LoginEvent.ForgotPassword)
                }
            )
        }
        item {
            STextButton(
                text = "Back to Login",
                onClick = { goBack() }
            )
        }
    }
}
