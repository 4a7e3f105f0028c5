/*
 * Shows a payment screen whose single option depends on whether the view model's idBuy equals one
 * fixed id: that id gets a buy item that starts the view model's payment click, and any other id
 * gets a call-to-purchase item. When the view model emits NavigateUp and paymentTypeMain is ESEWA,
 * the screen resets the event and shows TransactionEsewa. The transaction's callback sends a
 * success to directPurchase or verificationEsewaPaymentSystem and opens a status dialog, or it
 * opens a failure dialog. Dismissing the success dialog calls goSystemBack, after setting the
 * refresh triggers on one branch. The system back press is consumed while shouldGoBack is false.
 */
package com.midalio.home.payment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import norderio.videoplayer.util.isDesktop
import com.midalio.home.payment.component.PaymentItem
import com.midalio.home.payment.component.StatusDialog
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.url.openPhone
import com.selvario.common.triggerer.Trigger
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.constant.NetworkConstant
import com.selvario.constant.ReleaseMode
import com.selvario.constant.ReleaseState
import com.selvario.home.ui.payment.data.PaymentType
import com.selvario.home.ui.payment.esewa.TransactionEsewa
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.esewa_logo

@Composable
fun SelectPaymentScreen(
    viewModel: SelectPaymentViewModel = koinViewModel(),
    goSystemBack: (Boolean?) -> Unit = {},
) {
    // The event starts as null, so the LaunchedEffect below does nothing until the view model
    // emits something.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)
    // Held as a State object rather than a delegate. The effect below sets it to true and the
    // transaction callback sets it back to false.
    val showTransaction = remember { mutableStateOf(false) }
    var errorMessage: String by remember { mutableStateOf("") }
    var showAlertInDialog by remember { mutableStateOf(false) }
    var showAlertFailedInDialog by remember { mutableStateOf(false) }
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    // The error is raised as a toast, and clearError is called in the same pass.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    // Keyed on the event value, so the effect runs again only when the emitted event changes.
    // Other event types are ignored, and NavigateUp is ignored unless the chosen payment type is
    // ESEWA.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let { response ->
            when (response) {
                is CommonNavigationEvent.NavigateUp -> {
                    if (viewModel.paymentTypeMain == PaymentType.ESEWA) {
                        // The event is reset before the transaction flag is set, in the same
                        // effect run.
                        viewModel.resetEvent()
                        showTransaction.value = true
                    }
                }

                else -> {}
            }
        }
    }

    // Always enabled, so every system back press lands here. While shouldGoBack is false, the
    // press is consumed and only a message is shown.
    BackHandler(true) {
        if (viewModel.shouldGoBack) {
            if (!viewModel.shouldReturnToActivity) {
                goSystemBack(null)
            } else {
                goSystemBack(null)
            }
        } else {
            viewModel.showError("Please wait, payment is processing")
        }
    }
    // Composition locals can only be read during composition, so the handler is captured here for
    // use inside the onClick lambda below.
    val urlHandler = LocalUriHandler.current
    STitleBar(
        title = "Select Payment Method",
        onBackClick = {
            if (!viewModel.shouldReturnToActivity) {
                goSystemBack(null)
            } else {
                goSystemBack(null)
            }
        },
    ) {
        Spacer(Modifier.padding(top = 24.dp))
        Card(
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors().copy(
                containerColor = Color(0xFFE0E9FA)
            ),
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
                    // Inside this branch idBuy equals the fixed id, so the item gets the price
                    // title, no icon and the view model's description. Its spinner follows
                    // isPrimaryButtonLoading.
                    PaymentItem(
                        title = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") "eSewa" else "Buy now at just $${viewModel.price}",
                        icon = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") painterResource(
                            Res.drawable.esewa_logo
                        ) else null,
                        description = if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") viewModel.description else null,
                        isLoading = commonUiState.isPrimaryButtonLoading,
                        onClick = {
                            viewModel.clickedEsewaPayment()
                        },
                    )
                }else{
                    // On non-desktop platforms the click goes through openPhone. On desktop it
                    // opens a URI through the captured handler.
                    PaymentItem(
                        title = "Call Us to Purchase",
                        onClick = {
                            if (!isDesktop()) {
                                openPhone("9800000000")
                            } else {
                                urlHandler.openUri("https://api.whatsapp.com/send?&phone=9779800000000")
                            }
                        },
                    )
                }
            }
        }
        Spacer(Modifier.navigationBarsPadding().padding(bottom = 24.dp))
    }

    // TransactionEsewa stays in composition only while the flag is true. The callback clears the
    // flag after each result, so one run yields one callback.
    if (showTransaction.value) {
        val signatureKey = NetworkConstant.P_E_M_K
        val secret = NetworkConstant.P_E_M_S
        val testMode = ReleaseMode.mode == ReleaseState.PRODUCTION
        // The callback passes a success flag, an id, an amount and a date. On failure, that id
        // string becomes the failure dialog's message.
        TransactionEsewa(
            signatureKey = signatureKey,
            secret = secret,
            productPrice = viewModel.price,
            productName = viewModel.product,
            productID = viewModel.idBuy,
            clientId = viewModel.clientId,
            testMode = testMode,
            userId = ""
        ) { success, id, amount, date ->
            if (success) {
                // The same fixed id that chose the buy item picks directPurchase; every other id
                // goes to verificationEsewaPaymentSystem. Either way the success dialog opens at
                // once and shows the verification while it loads.
                if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
                    viewModel.directPurchase(verificationId = id, amount = amount!!, noteDate = date!!)
                }else{
                    viewModel.verificationEsewaPaymentSystem(verificationId = id, amount = amount!!, noteDate = date!!)
                }
                showAlertInDialog = true
            } else {
                // The text from the transaction becomes the failure dialog's title.
                errorMessage = id
                showAlertFailedInDialog = true
            }
            // Cleared on both outcomes, which removes TransactionEsewa from composition.
            showTransaction.value = false
        }
    }

    // The failure dialog never shows a spinner. Dismissing it only hides it, and the user stays on
    // this screen.
    if (showAlertFailedInDialog) {
        StatusDialog(
            title = errorMessage,
            isLoading = false,
            isSuccess = false,
            onDismiss = {
                showAlertFailedInDialog = false
            },
        )
    }

    // The spinner follows isVerificationLoading and the outcome reads isPaymentVerified. The title
    // is chosen by the same fixed-id check as the payment item.
    if (showAlertInDialog) {
        val message =
            if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") "Payment Validating via E-Sewa..." else "Validating your purchase..."
        StatusDialog(
            title = message,
            isLoading = commonUiState.isVerificationLoading,
            isSuccess = viewModel.isPaymentVerified.value,
            onDismiss = { verified ->
                if (!viewModel.shouldReturnToActivity) {
                    // false tells the caller to go back without reloading. The other branch sets
                    // the refresh triggers first, then passes the verification result.
                    goSystemBack(false)
                } else {
                    // Make the other screens reload after a completed purchase
                    Trigger.shouldRefreshStore.value = true
                    Trigger.shouldRefreshStudy.value = true
                    Trigger.shouldRefreshHome.value = true
                    Trigger.shouldRefreshNewSecondCategory.value = true
                    Trigger.shouldRefreshTestScreen.value = true
                    Trigger.shouldRefreshVideoPlayingScreen.value = true
                    goSystemBack(verified)
                }
                showAlertInDialog = false
            },
        )
    }

}
