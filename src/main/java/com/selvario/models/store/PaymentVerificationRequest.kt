package com.selvario.models.store

import kotlinx.serialization.Serializable

/**
 * A payment to verify for a package.
 */
@Serializable
data class PaymentVerificationRequest(
    val packageId: String? = null,
    val verificationId: String? = null,
    val amount: String? = null,
    val noteDate: String? = null
)
