/*
 * Decodes an error's status and message from JSON; absent keys leave null.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrorWrapper(
    @SerialName("stttt") val status: Int? = null,
    @SerialName("message") val message: String? = null
)
