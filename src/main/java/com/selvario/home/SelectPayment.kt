package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The package being bought; shouldReturnToActivityResult sends the payment result back to the
 * screen that opened this one.
 */
@Serializable
data class SelectPayment(
    val idBuy: String,
    val product: String,
    val tempPrice: String,
    val validity: String,
    val period: String,
    val description: String,
    val shouldReturnToActivityResult: Boolean
)
