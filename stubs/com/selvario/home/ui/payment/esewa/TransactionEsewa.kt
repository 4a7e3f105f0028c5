// Stand-in for the eSewa payment gateway's transaction screen (a billing service, not rebuilt here). No payment
// can be made through it: it answers at once that the payment was not completed, so nothing is bought and paid
// packages stay locked.
package com.selvario.home.ui.payment.esewa

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/**
 * Reports the transaction's result through onResult(success, transaction id or failure message, amount, date).
 */
@Composable
fun TransactionEsewa(
    signatureKey: String,
    secret: String,
    productPrice: String,
    productName: String,
    productID: String,
    clientId: String,
    testMode: Boolean,
    userId: String,
    onResult: (success: Boolean, idOrMessage: String, amount: String?, date: String?) -> Unit,
) {
    LaunchedEffect(productID, clientId) {
        onResult(false, "Payment not completed: the eSewa gateway is not available.", null, null)
    }
}
