package com.selvario.home.ui.payment.data

/**
 * The ways a package can be paid for in the app.
 */
enum class PaymentType {
    ESEWA
}
