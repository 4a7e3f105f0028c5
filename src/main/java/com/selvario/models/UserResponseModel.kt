/*
 * Kotlinx-serializable record with one nullable _id field, null when the key is absent.
 */
package com.selvario.models

import kotlinx.serialization.Serializable

@Serializable
data class UserResponseModel(
    val _id: String? = null
)
