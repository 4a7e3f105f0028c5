/*
 * Shows a form for entering and confirming a new password, backed by a Koin-provided
 * CreatePasswordViewModel. Field edits and the button click go to the view model as SignUpEvent
 * values. The view model's common UI state supplies the button's loading flag and any error
 * message. A NavigateUp response event calls goAuthGraph.
 */
package com.midalio.auth.createpassword

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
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
import com.selvario.auth.createpassword.viewmodel.CreatePasswordViewModel
import com.selvario.auth.signup.data.SignUpEvent
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.components.button.SButton
import com.selvario.components.edittext.SEditText
import com.selvario.components.toast.SToast
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CreatePasswordScreen(
    goSystemBack: () -> Unit = {},
    goAuthGraph: () -> Unit = {},
    viewModel: CreatePasswordViewModel = koinViewModel(),
) {
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    // Starts as null, so the effect below does nothing until the first event arrives.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(null)

    // The effect is keyed on the event value, so it restarts only when the value changes; an equal
    // event emitted again does not run it again.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let { event ->
            when (event) {
                is CommonNavigationEvent.NavigateUp -> {
                    // Any other event type is ignored by this screen.
                    goAuthGraph()
                }
                else -> {}
            }
        }
    }

    // This runs during composition. clearError follows right away so the next recomposition sees
    // no error and the message is not shown again.
    commonUiState.value.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    // imePadding keeps the fields above the soft keyboard, and systemBarsPadding keeps the content
    // clear of the status and navigation bars.
    LazyColumn(
        modifier = Modifier.fillMaxSize()
            .padding(horizontal = 16.dp)
            .imePadding()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Together, these six 16dp spacers push the form 96dp down from the top.
        item { Spacer(modifier = Modifier.height(16.dp)) }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {
            // The field shows viewModel.password, and edits go through onEvent instead of setting
            // the value directly, so the view model owns the text.
            SEditText(
                label = "New Password",
                hint = "Enter your new password",
                keyboardType = KeyboardType.Password,
                value = viewModel.password,
                onValueChange = { viewModel.onEvent(SignUpEvent.UpdatePassword(it)) }
            )
        }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {
            // ImeAction.Done is set only on this last field.
            SEditText(
                label = "Confirm Password",
                hint = "Re-enter your new password",
                keyboardType = KeyboardType.Password,
                value = viewModel.confirmPassword,
                onValueChange = { viewModel.onEvent(SignUpEvent.UpdateConfirmPassword(it)) },
                imeAction = ImeAction.Done
            )
        }

        item { Spacer(modifier = Modifier.height(16.dp)) }

        item {
            // The loading flag comes from the shared UI state, and a click sends HitSignUp.
            SButton(
                text = "Reset Password",
                isLoading = commonUiState.value.isPrimaryButtonLoading,
                onClick = { viewModel.onEvent(SignUpEvent.HitSignUp) }
            )
        }

        // Leaves 16dp below the button when the list is scrolled to its end.
        item { Spacer(modifier = Modifier.height(16.dp)) }
    }
}
