/*
 * Renders a sign-up screen as a lazy column: a QR code for desktop sign-in, full name and phone
 * number fields, a create-account button, and text links to other screens. Navigation is done
 * through callbacks passed in by the caller. The view model comes from Koin and holds the field
 * values, loading flags, errors and QR data. On first composition the machine's IPv4 address is
 * looked up off the main thread and fed to the view model to build the QR data, and then logins
 * arriving from the live repository are handed back to the view model. The view model's response
 * events choose between the OTP screen and home, and any error in the common UI state shows a
 * dialog.
 */
package com.midalio.auth.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.clickable
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.ui.tooling.preview.Preview
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.selvario.auth.login.data.LoginEvent
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.auth.repository.AuthLiveRepository
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.button.SButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.edittext.SEditText
import com.selvario.components.image.SImageView
import com.selvario.models.ErrorData

import qrgenerator.qrkitpainter.QrBallType
import qrgenerator.qrkitpainter.QrFrameType
import qrgenerator.qrkitpainter.QrKitBrush
import qrgenerator.qrkitpainter.QrKitColors
import qrgenerator.qrkitpainter.QrKitShapes
import qrgenerator.qrkitpainter.QrPixelType
import qrgenerator.qrkitpainter.PatternType
import qrgenerator.qrkitpainter.customBrush
import qrgenerator.qrkitpainter.getSelectedFrameShape
import qrgenerator.qrkitpainter.getSelectedPattern
import qrgenerator.qrkitpainter.getSelectedPixel
import qrgenerator.qrkitpainter.getSelectedQrBall
import qrgenerator.qrkitpainter.rememberQrKitPainter

@Composable
fun LoginScreen(
    goOTPScreen:(String,String)->Unit={_,_ ->},
    goHomeScreen:()->Unit={},
    goLoginOnlyScreen:(String)->Unit={},
    goTeacherFormScreen:()->Unit={},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so state
    // changes made in the background reach the UI when the screen becomes visible again.
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    // The repository is injected directly rather than through the view model parameter, so it is
    // resolved from Koin even when a view model is passed in.
    val authLiveRepository = koinInject<AuthLiveRepository>()

    // The QR code carries this desktop's address on its network, not a loopback one ("" when it
    // has none); a sign-in approved for it on the login socket is stored like any login and leads
    // home.
    LaunchedEffect(Unit) {
        // The argument is evaluated first, then generateJSONForDesktop runs, and only after it
        // returns does the next line read viewModel.socketOn. Enumerating interfaces can block,
        // which is why the lookup runs on Dispatchers.IO.
        viewModel.generateJSONForDesktop(withContext(Dispatchers.IO) {
            runCatching {
                NetworkInterface.networkInterfaces().toList().filter { it.isUp && !it.isLoopback }
                    .flatMap { it.inetAddresses().toList() }.first { it is Inet4Address }.hostAddress
            }.getOrDefault("")
        })
        // collect suspends for as long as the flow emits. Because the effect is keyed on Unit,
        // recomposition never restarts it, and it is cancelled only when LoginScreen leaves
        // composition.
        authLiveRepository.fetchLogin(viewModel.socketOn).collect { viewModel.setLoginPreference(it) }
    }
    // Starting from null means the effect below does nothing until the view model emits its first
    // event.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)

    // The effect restarts only when the event value changes by equality, so an event equal to the
    // previous one does not navigate a second time.
    LaunchedEffect(responseEvent.value){
        responseEvent.value?.let {
            when(it){
                is CommonNavigationEvent.NavigateUp->{
                    // The name and number are read from the view model at the moment the event
                    // arrives, not when registration was requested.
                    goOTPScreen(viewModel.phoneNumber,viewModel.fullName)
                }
                is CommonNavigationEvent.NavigateUpDirect->{
                    goHomeScreen()
                }
                else->{}
            }
        }
    }
    // The dialog stays in composition while error is non-null. Dismissing it hands off to
    // viewModel.clearError.
    commonUiState.value.error?.let {
        ErrorDialog(
            errorData = ErrorData(it),
            onDismiss = viewModel::clearError
        )
    }

    // imePadding and systemBarsPadding keep the fields and button clear of the on-screen keyboard
    // and the system bars.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp)
            .imePadding()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Text(
                text = "Good Day!",
                style = MaterialTheme
                    .typography
                    .headlineLarge, modifier = Modifier.padding(6.dp)
            )
        }
        item {
            Text(
                text = "Let's get you here.",
                style = MaterialTheme
                    .typography
                    .headlineSmall, modifier = Modifier.padding(6.dp)
            )
        }
        // The State object is passed rather than its value, so its value is read inside
        // QrCodeItem.
        item { QrCodeItem(viewModel, commonUiState) }
        item { }
        item { }
        item {
            HorizontalDivider(modifier = Modifier.padding(6.dp))
        }
        item {
            SEditText(
                value = viewModel.fullName,
                hint = "Full name",
                onValueChange = { viewModel.onEvent(LoginEvent.UpdateFullName(it)) }
            )
        }

        item {
            HorizontalDivider(modifier = Modifier.padding(6.dp))
        }
        item {
            // Each keystroke is sent to the view model as an UpdatePhoneNumber event, and the
            // displayed value is read back from viewModel.phoneNumber. That same value is what the
            // OTP and login-only callbacks receive.
            SEditText(
                value = viewModel.phoneNumber,
                hint = "Phone Number",
                onValueChange = { viewModel.onEvent(LoginEvent.UpdatePhoneNumber(it)) },
                leadingIcon = { },
                prefix = "(+977)",
                keyboardType = KeyboardType.Number,
            )
        }
        item {
            HorizontalDivider(modifier = Modifier.padding(6.dp))
        }
        item {
            SButton(
                text = "Create Account",
                isLoading = commonUiState.value.isPrimaryButtonLoading,
            ) {
                // While the request runs, isPrimaryButtonLoading drives the button's spinner. Its
                // outcome comes back through responseEvent, handled above.
                viewModel.onEvent(LoginEvent.HitRegister)
            }
        }
        // This link calls goHomeScreen without involving the view model.
        item {
            Text(
                text = "Continue without login",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable { goHomeScreen() }.padding(6.dp)
            )
        }
        item {
            Text(
                text = "Teacher? Fill the form",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable { goTeacherFormScreen() }.padding(6.dp)
            )
        }
        item { }
        item {  }
        item {
            Text(
                text = "Login",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier
                    .clickable{
                        // Passes the phone number as currently typed, which may be empty.
                        goLoginOnlyScreen(viewModel.phoneNumber)
                    }
                    .padding(6.dp)
            )
        }
        item { }
    }


}

@Preview
@Composable
fun LoginScreenPreview() {
        // With defaults, the view model and the repository are still requested from Koin, so the
        // preview relies on whatever Koin context is available.
        LoginScreen()
}

// Shows a progress indicator while loading, otherwise the QR code of the view model's data.
@Composable
private fun LazyItemScope.QrCodeItem(
    viewModel: NumberCheckViewModel,
    commonUiState: State<CommonUiState>
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The loading flag takes precedence over the QR data. When it is off and qrData is null,
        // the column draws nothing.
        if (commonUiState.value.isIpLoading) {
            CircularProgressIndicator(modifier = Modifier.size(40.dp))
        } else if (viewModel.qrData != null) {

            val painter = rememberQrKitPainter(viewModel.qrData!!) {
                // This produces a square module pattern with round-cornered dark pixels, and eyes
                // whose balls and frames use a 12f corner radius.
                shapes = QrKitShapes(
                    codeShape = getSelectedPattern(PatternType.SquarePattern),
                    darkPixelShape = getSelectedPixel(QrPixelType.RoundCornerPixel()),
                    ballShape = getSelectedQrBall(QrBallType.RoundCornersQrBall(12f)),
                    frameShape = getSelectedFrameShape(QrFrameType.RoundCornersFrame(12f))
                )
                colors = QrKitColors(
                    QrKitBrush.customBrush {
                        // Both gradient stops are black, so the code renders solid black. The end
                        // offset uses the lambda's size value for both coordinates.
                        Brush.linearGradient(
                            0f to Color.Black,
                            1f to Color.Black,
                            end = Offset(it, it)
                        )
                    }
                )
            }

            SImageView(
                painter = painter,
                modifier = Modifier
                    .size(300.dp)
            )
        }
    }

}
