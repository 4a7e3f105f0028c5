/*
 * Serializable error payload with an optional title and message, each null when the key is absent.
 */
package com.selvario.models

import kotlinx.serialization.Serializable

@Serializable
data class ErrorData(
    val title: String? = null,
    val message: String? = null
)
