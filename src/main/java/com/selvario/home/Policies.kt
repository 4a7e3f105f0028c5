package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The policy page (terms, privacy, refund ...) chosen by its id.
 */
@Serializable
data class Policies(
    val policyId: Int
)
