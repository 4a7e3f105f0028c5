package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * One policy page (terms, privacy, refund ...): its title and its text as HTML.
 */
@Serializable
data class PolicyResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: PolicyResponse? = null
)

@Serializable
data class PolicyResponse(
    val title: String? = null,
    val description: String? = null
)
