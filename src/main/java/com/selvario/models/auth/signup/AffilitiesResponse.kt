package com.selvario.models.auth.signup

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An affiliation offered for a qualification.
 */
@Serializable
data class AffilitiesResponse(
    @SerialName("_id") val id: String = "",
    val name: String = ""
)
