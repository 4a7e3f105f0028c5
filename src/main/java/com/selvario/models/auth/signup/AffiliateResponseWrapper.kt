package com.selvario.models.auth.signup

import kotlinx.serialization.Serializable

/**
 * Answer to getAffiliate.
 */
@Serializable
data class AffiliateResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val response: List<AffilitiesResponse>? = null
)
