package com.selvario.models

import kotlinx.serialization.Serializable

/**
 * Subject courses of one package (performance screen).
 */
@Serializable
data class SubCCCResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<SubCCC>? = null
)
