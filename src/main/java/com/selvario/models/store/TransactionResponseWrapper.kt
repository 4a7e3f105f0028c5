/*
 * Decodes the purchase-history answer: a status code, a message and a list of TransactionResponse
 * rows, one per purchase.
 */
package com.selvario.models.store

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The student's purchases, newest first.
 */
@Serializable
data class TransactionResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<TransactionResponse>? = null
)

/**
 * Every field defaults to null, so a row missing any key still decodes.
 */
@Serializable
data class TransactionResponse(
    @SerialName("_id") val id: String? = null,
    val packageName: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val paymentMethod: String? = null,
    val createdAt: String? = null
)
