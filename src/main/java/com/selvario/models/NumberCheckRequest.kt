/*
 * Serializable request with four required fields; decoding fails if type, dialcode, fullName or
 * mobile is missing.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NumberCheckRequest(
    @SerialName("type")
    val type: Int,
    @SerialName("dialcode")
    val dialcode: String,
    @SerialName("fullName")
    val fullName: String,
    @SerialName("mobile")
    val mobile: String
)
