package com.selvario.models.description

import com.selvario.models.content.ValidateResponse
import kotlinx.serialization.Serializable

/**
 * Answer to validatePackage and to the purchase verifications.
 */
@Serializable
data class ValidateResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: ValidateResponse? = null
)
