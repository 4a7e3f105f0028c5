/*
 * Same envelope shape, but carries a single HomeNewResponse as data; every field defaults to null.
 */
package com.selvario.models.home

import kotlinx.serialization.Serializable

@Serializable
data class HomeResponseWrapper(
    val statusCode: Int?=null,
    val message: String?=null,
    val data: HomeNewResponse?=null
)
