package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * One law category with its laws.
 */
@Serializable
data class CategoryWiseLawsResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: CaseLawMiddle? = null
)
