package com.selvario.models.auth.signup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A city a student can register with.
 */
@Serializable
data class AddressResponse(
    @SerialName("_id") val id: String = "",
    val manualAdd: String = ""
)
