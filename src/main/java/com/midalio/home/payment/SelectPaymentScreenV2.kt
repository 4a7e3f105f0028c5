/*
 * Shows a payment-method screen, opens an eSewa transaction, checks its result and reports it in a
 * status dialog. The view model's responseEvent and commonUiState drive the screen. Local Compose
 * flags (showTransaction, the two alert flags and errorMessage) decide whether TransactionHandling
 * and PaymentStatusDialogs draw anything. The order is: a click calls clickedEsewaPayment, then a
 * NavigateUp event for an ESEWA payment sets showTransaction. The completion callback then clears
 * it and raises one of two dialogs, and dismissing either dialog leaves the screen through
 * handleDismiss.
 */
package com.midalio.home.payment

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

import com.midalio.home.payment.component.PaymentItem
import com.midalio.home.payment.component.StatusDialog
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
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

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun SelectPaymentScreenV2(
    viewModel: SelectPaymentViewModel = koinViewModel(),
    goSystemBack: (Boolean?) -> Unit = {}
) {
    // Starting from null means the effect below sees no event until the flow emits one. Each new
    // value restarts the effect because it is keyed on responseEvent.
    val responseEvent by viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    var showTransaction by remember { mutableStateOf(false) }

    // Observe error changes and show SToast
    commonUiState.error?.let { error ->
        SToast(error)
        // Clearing the error straight after showing it stops a non-null error from reaching SToast
        // again on every later recomposition.
        viewModel.clearError()
    }

    // Open the eSewa transaction when a navigate-up event arrives for an eSewa payment
    LaunchedEffect(responseEvent) {
        if (responseEvent is CommonNavigationEvent.NavigateUp && viewModel.paymentTypeMain == PaymentType.ESEWA) {
            // The flag stays true until onTransactionComplete sets it back to false, so
            // TransactionEsewa stays in composition for the whole transaction.
            showTransaction = true
            viewModel.resetEvent()
        }
    }

    // States for UI dialogs
    val (showFailedAlert, setShowFailedAlert) = remember { mutableStateOf(false) }
    val (showVerificationAlert, setShowVerificationAlert) = remember { mutableStateOf(false) }
    // This is kept as a MutableState rather than read with by, so handleTransactionResult can
    // write the failure message into it.
    val errorMessage = remember { mutableStateOf("") }

    // The derived value is recomputed only when snapshot state read by shouldGoBack changes.
    val backHandlerEnabled by remember { derivedStateOf { viewModel.shouldGoBack } }

    BackHandler(enabled = backHandlerEnabled) {
        // The handler is enabled only while backHandlerEnabled is true. The else branch therefore
        // runs only if shouldGoBack turned false after the last recomposition.
        if (viewModel.shouldGoBack) goSystemBack.invoke(null) else viewModel.showError("Please wait, payment is processing")
    }

    // The title bar's back click calls goSystemBack(null) directly, whatever the value of
    // shouldGoBack.
    STitleBar(
        title = "Select Payment Method",
        onBackClick = {
            goSystemBack.invoke(null)
        }
    ) {
        Spacer(modifier = Modifier.padding(top = 24.dp))
        PaymentMethodsContent(viewModel, commonUiState)
        Spacer(modifier = Modifier.navigationBarsPadding().padding(bottom = 24.dp))
    }

    // Extracted transaction handling
    TransactionHandling(
        viewModel,
        showTransaction,
        onTransactionComplete = { success, message, amount, date ->
            handleTransactionResult(
                success,
                message,
                amount,
                date,
                viewModel,
                setShowFailedAlert,
                setShowVerificationAlert,
                errorMessage
            )
            showTransaction = false
        }
    )

    // Extracted dialogs for payment status
    PaymentStatusDialogs(
        showFailedAlert,
        showVerificationAlert,
        errorMessage.value,
        viewModel,
        commonUiState,
        onDismiss = {
            handleDismiss(viewModel, goSystemBack, it)
            setShowFailedAlert(false)
            setShowVerificationAlert(false)
        }
    )
}

@Composable
private fun PaymentMethodsContent(viewModel: SelectPaymentViewModel, commonUiState: CommonUiState) {
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFE0E9FA))
    ) {
        // When idBuy equals the fixed id, the item shows a price title with the description and no
        // icon. For example, a price of 5 gives "Buy now at just $5". Any other id shows the eSewa
        // title and logo. Both cases call clickedEsewaPayment.
        PaymentItem(
            title = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") "eSewa" else {
                "Buy now at just $${viewModel.price}"
            },
            icon = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") painterResource(Res.drawable.esewa_logo) else null,
            paymentDescription = if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") viewModel.description else null,
            isLoading = commonUiState.isPrimaryButtonLoading,
            isComingSoon = false,
            onClick = { viewModel.clickedEsewaPayment() }
        )
    }
}

@Composable
private fun TransactionHandling(
    viewModel: SelectPaymentViewModel,
    showTransaction: Boolean,
    onTransactionComplete: (Boolean, String, String?, String?) -> Unit
) {
    // TransactionEsewa leaves the composition as soon as the completion callback sets
    // showTransaction to false.
    if (showTransaction) {
        // The keys come from NetworkConstant, and the production flag is true only when
        // ReleaseMode.mode is PRODUCTION.
        TransactionEsewa(
            pem_kay = NetworkConstant.P_E_M_K,
            pem_secret = NetworkConstant.P_E_M_S,
            isProduction = ReleaseMode.mode == ReleaseState.PRODUCTION,
            price = viewModel.price,
            product = viewModel.product,
            idBuy = viewModel.idBuy,
            clientId = viewModel.clientId,
            productImage = "",
            onTransactionComplete = onTransactionComplete
        )
    }
}

@Composable
private fun PaymentStatusDialogs(
    showFailedAlert: Boolean,
    showVerificationAlert: Boolean,
    errorMessage: String,
    viewModel: SelectPaymentViewModel,
    commonUiState: CommonUiState,
    onDismiss: (Boolean) -> Unit
) {
    // The failed dialog dismisses with false and the verification dialog with true. That value
    // reaches handleDismiss as shouldRefresh.
    if (showFailedAlert) {
        StatusDialog(title = errorMessage, isLoading = false, isSuccess = false) { onDismiss(false) }
    }

    if (showVerificationAlert) {
        // isLoading and isSuccess are read during composition, so the dialog shows the current
        // verification progress and outcome.
        StatusDialog(
            title = if (viewModel.idBuy != "6a4779a15ba8a5bf82906c09") "Payment Validating via E-Sewa..." else "Validating your purchase...",
            isLoading = commonUiState.isVerificationLoading,
            isSuccess = viewModel.isPaymentVerified.value
        ) { onDismiss(true) }
    }
}

/**
 * On success, message is used as the transaction id and date as the reference id. amount and date
 * must both be non-null then, or the !! calls throw NullPointerException.
 */
private fun handleTransactionResult(
    success: Boolean,
    message: String,
    amount: String?,
    date: String?,
    viewModel: SelectPaymentViewModel,
    setShowFailedAlert: (Boolean) -> Unit,
    setShowVerificationAlert: (Boolean) -> Unit,
    errorMessage: MutableState<String>
) {
    if (success) {
        if (viewModel.idBuy == "6a4779a15ba8a5bf82906c09") {
            viewModel.directPurchase(
                txnId = message,
                amount = amount!!,
                referenceId = date!!,
            )
        } else {
            viewModel.verificationEsewaPaymentSystem(
                txnId = message,
                amount = amount!!,
                referenceId = date!!,
            )
        }
        // The verification dialog opens at once, and its spinner follows isVerificationLoading
        // until the call finishes.
        setShowVerificationAlert(true)
    } else {
        // On failure, the message becomes the failed dialog's title.
        errorMessage.value = message
        setShowFailedAlert(true)
    }
}

private fun handleDismiss(
    viewModel: SelectPaymentViewModel,
    goSystemBack: (Boolean?) -> Unit,
    shouldRefresh: Boolean
) {
    // If the view model does not ask to return to the activity, the screen goes back with false
    // and no refresh triggers are set.
    if (!viewModel.shouldReturnToActivity) {
        goSystemBack.invoke(false)
    } else {
        // All six refresh flags are set before goSystemBack(true), so they are already true when
        // control leaves this screen.
        Trigger.shouldRefreshStore.value = true
        Trigger.shouldRefreshStudy.value = true
        Trigger.shouldRefreshHome.value = true
        Trigger.shouldRefreshNewSecondCategory.value = true
        Trigger.shouldRefreshTestScreen.value = true
        Trigger.shouldRefreshVideoPlayingScreen.value = true

        goSystemBack.invoke(true)
    }
}
