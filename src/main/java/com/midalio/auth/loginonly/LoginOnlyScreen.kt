/*
 * Renders a phone-and-password login form whose text, loading flag and error all come from
 * NumberCheckViewModel, and whose edits and login taps go back to it as LoginEvent values. The
 * view model's commonUiState drives the error dialog and the button spinner. Its responseEvent
 * stream drives navigation: only NavigateUpDirect moves on, to the home screen. The other routes
 * are left to the caller's callbacks.
 */
package com.midalio.auth.loginonly

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.button.STextButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.edittext.SEditText
import com.selvario.models.ErrorData
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every navigation callback defaults to a no-op, so a caller can pass only the routes it needs;
 * the view model is resolved from Koin unless one is passed in.
 */
@Composable
fun LoginWithPasswordScreen(
    goBack: () -> Unit = {},
    goHomeScreen: () -> Unit = {},
    goForgotPasswordScreen: () -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    // Collection follows the lifecycle, so state changes made while the screen is stopped show up
    // only once it is started again.
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    // Null is the starting value, so the effect below does nothing until the view model emits its
    // first event.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(null)
    // Keyed on the event value, so the effect runs again only when a value unequal to the last one
    // arrives; emitting an equal event twice navigates only once.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let { navEvent ->
            when (navEvent) {
                is CommonNavigationEvent.NavigateUpDirect -> goHomeScreen()
                else -> {}
            }
        }
    }

    // Show Error
    commonUiState.value.error?.let { errorMessage ->
        ErrorDialog(
            errorData = ErrorData(errorMessage),
            onDismiss = { viewModel.clearError() }
        )
    }

    // The IME and system-bar insets are applied inside the 16 dp side padding, so the list shrinks
    // above the keyboard.
    val modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 16.dp)
        .imePadding()
        .systemBarsPadding()
    // A lazy, scrollable column keeps the lower fields reachable when the keyboard takes up space.
    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item { Spacer(modifier = Modifier.height(layoutSpaceTwoHundred)) }
        item { LoginText() }
        item { Spacer(Modifier.height(layoutSpaceTwoExtraSmall)) }
        item { LoginSubtitleText() }
        item { Spacer(Modifier.height(layoutSpaceTwoExtraSmall)) }
        item { Spacer(modifier = Modifier.height(layoutSpaceTwoHundred)) }

        item {
            // The shown text comes from viewModel.phoneNumber, and each keystroke is sent as
            // UpdatePhoneNumber; the "(+977)" prefix is passed only as a display argument.
            SEditText(
                value = viewModel.phoneNumber,
                placeholder = "Phone Number",
                leadingIcon = { Icon(imageVector = Icons.Default.Phone, contentDescription = null) },
                prefix = "(+977)",
                keyboardType = KeyboardType.Number,
                onValueChange = { viewModel.onEvent(LoginEvent.UpdatePhoneNumber(it)) },
            )
        }
        item { Spacer(Modifier.height(layoutSpaceMedium)) }
        item {
            SEditText(
                value = viewModel.password,
                placeholder = "Password",
                imeAction = ImeAction.Done,
                keyboardType = KeyboardType.Password,
                onValueChange ={ viewModel.onEvent(LoginEvent.UpdatePassword(it)) },
            )
        }
        item { Spacer(Modifier.height(layoutSpaceTwoExtraSmall)) }
        item{
            STextButton(
                text = "Forgot Password?",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.End),
                onClick = { goForgotPasswordScreen() }
            )
        }

        item { Spacer(modifier = Modifier.height(layoutSpaceSemiMedium)) }
        item {
            // The spinner follows isPrimaryButtonLoading, and each tap sends HitLogin.
            SButton(
                text = "Login",
                isLoading = commonUiState.value.isPrimaryButtonLoading,
                onClick = { viewModel.onEvent(LoginEvent.HitLogin) }
            )
        }
        item { Spacer(Modifier.height(layoutSpaceLarge)) }
        item { OrLoginWithText() }
        item {

            // Padding comes after clickable, so the extra 6 dp on each side is also part of the
            // tap area.
            Text(
                text = "Create Account",
                modifier = Modifier
                    .clickable(onClick = { goBack() })
                    .padding(6.dp),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        item { Spacer(Modifier.height(layoutSpaceTwoHundred)) }
    }
}
