/*
 * Decoded JSON reply with an optional status code and message; missing keys decode to null.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotificationCountResetResponse(
    @SerialName("statusCode")
    val statusCode: Int? = null,
    @SerialName("message")
    val message: String? = null
)
