/*
 * Builds the one-time-code verification screen from two view models: the login view model holds
 * the entered code, the phone number, the verify action and the navigation events, and the OTP
 * view model holds the resend countdown, the country code, the full name and the resend action.
 * Navigation events from the login view model are collected as state and sent to one of the
 * callback lambdas. An error in either model shows a dialog, and dismissing it clears the error on
 * that model. Keyboard focus moves into the code field once the field has been laid out.
 */
package com.midalio.auth.otp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.auth.otp.data.resendOTP
import com.selvario.auth.otp.action.login.data.OTPLoginEvent
import com.selvario.auth.otp.action.login.viewmodel.LoginViewModel
import com.selvario.auth.otp.data.OTPEvent
import com.selvario.auth.otp.viewmodel.OTPViewModel
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.time.formatTime
import com.selvario.components.button.SButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.otp.SOTPEditText
import com.selvario.components.text.STextView
import com.selvario.components.text.STextViewWithClickable
import com.selvario.models.ErrorData
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.edit_pencil
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every navigation callback except goSystemBack defaults to a no-op, so a caller must always
 * supply the back action used by the pencil icon.
 */
@Composable
fun OTPScreen(
    loginViewModel: LoginViewModel = koinViewModel(),
    viewModel: OTPViewModel = koinViewModel(),
    goRegisterScreen: (phoneNumber: String, otp: String, fullName: String) -> Unit = { _, _,_ -> },
    goHomeScreen: () -> Unit = {},
    goCreatePasswordScreen: (countryCode: String, phoneNumber: String, otp : String) -> Unit = { _, _,_ -> },
    goSystemBack: () -> Unit
) {

    // Each view model's UI state is collected separately, because errors and the loading flag come
    // from both models.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val commonLoginUiState by loginViewModel.commonUiState.collectAsStateWithLifecycle()

    // The initial value is null, so nothing navigates until the login view model emits an event.
    val responseEvent by loginViewModel.responseEvent.collectAsStateWithLifecycle(null)


    // The effect is keyed on the event value, so it runs again only when a different value
    // arrives. If the flow emits a value equal to the current one, the key stays the same and
    // navigation does not repeat.
    LaunchedEffect(responseEvent) {
        responseEvent?.let { event ->
            when (event) {

                is CommonNavigationEvent.NavigateUp -> {
                    // The register route takes the phone number and full name from the OTP view
                    // model and the code from the login view model. A null name or number is
                    // passed on as an empty string.
                    goRegisterScreen.invoke(
                        viewModel.phoneNumber.orEmpty(),
                        loginViewModel.otp,
                        viewModel.fullName.orEmpty()
                    )
                }

                is CommonNavigationEvent.NavigateUpDirect -> goHomeScreen.invoke()
                is CommonNavigationEvent.NavigateUpThird -> goCreatePasswordScreen.invoke(
                    viewModel.countryCode,
                    loginViewModel.phoneNumber!!,
                    loginViewModel.otp
                )
            }
        }
    }


    // The requester is remembered so that the same instance stays attached to the code field
    // across recompositions.
    val focusRequester = remember { FocusRequester() }

    // The two error checks are independent, so if both models hold an error, two dialogs are
    // shown.
    commonUiState.error?.let {
        ErrorDialog(errorData = ErrorData(it), onDismiss = { viewModel.clearError() })
    }

    commonLoginUiState.error?.let {
        ErrorDialog(errorData = ErrorData(it), onDismiss = { loginViewModel.clearError() })
    }
    // The flag starts false and is set true on every layout of the code field. After the first
    // layout the value no longer changes, so the focus effect below runs only once while this
    // state is remembered.
    var isReadyToRequestFocus by remember {
        mutableStateOf(false)
    }
    // Focus can only be requested once the OTP field has been laid out
    LaunchedEffect(key1 = isReadyToRequestFocus) {
        if (isReadyToRequestFocus) {
            focusRequester.requestFocus()
        }
    }

    // imePadding and systemBarsPadding keep the column clear of the keyboard and the system bars,
    // so the code field stays visible while typing.
    LazyColumn(
        contentPadding = PaddingValues(bottom = 32.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .imePadding().systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            SpacerHeight(64.dp)
        }

        item {
            STextView(text = "OTP")
        }

        item {
            SpacerHeight(16.dp)
        }
        item {
            SpacerHeight(24.dp)
        }
        item {
            STextView(text = "Check your messages for the verification code")
        }
        item {
            SpacerHeight(8.dp)
        }
        item {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                STextView(text = loginViewModel.countryCode + " " + loginViewModel.phoneNumber)
                Spacer(modifier = Modifier.width(12.dp))
                // Tapping the pencil calls goSystemBack, which goes back to the previous screen so
                // the user can edit the number.
                SImageView(
                    painter = painterResource(Res.drawable.edit_pencil),
                    modifier = Modifier.sClickable(onClick = goSystemBack)
                )
            }
        }
        item {
            SpacerHeight(24.dp)
        }
        item {
            // The field shows the login view model's code, and each change is sent back to it as
            // UpdateOTP. The second callback argument is ignored.
            SOTPEditText(
                otp = loginViewModel.otp,
                onOTPChange = { value, _ ->
                    loginViewModel.onEvent(OTPLoginEvent.UpdateOTP(value))
                },
                modifier = Modifier.focusRequester(focusRequester).onGloballyPositioned(onGloballyPositioned = {
                    isReadyToRequestFocus = true
                })
            )
        }
        item {
            SpacerHeight(48.dp)
        }
        item {
            // Verify sends HitLogin to the login view model. The button's spinner follows that
            // model's isPrimaryButtonLoading flag.
            SButton(
                text = "Verify",
                isLoading = commonLoginUiState.isPrimaryButtonLoading,
                onClick = { loginViewModel.onEvent(OTPLoginEvent.HitLogin) })
        }


        item {
            SpacerHeight(24.dp)
        }

        item {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // When the countdown has finished, a clickable resend label is shown, and tapping
                // it sends ResendOTP to the OTP view model, not the login view model. Until then,
                // the remaining time is shown instead.
                if (viewModel.isFinished) {
                    STextViewWithClickable(
                        label = resendOTP,
                        emphasisWeight = 1f,
                        onClickText = { viewModel.onEvent(OTPEvent.ResendOTP) })
                } else {

                    // currentTime is turned into a string before formatTime is applied to it; null
                    // gives "00:00".
                    STextView(
                        text = "Resend otp in " + formatTime(viewModel.currentTime.toString()),
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }

            }
        }


    }


}
