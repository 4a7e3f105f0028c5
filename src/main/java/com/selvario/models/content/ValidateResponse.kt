package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Whether the student bought a package.
 */
@Serializable
data class ValidateResponse(
    val isPurchased: Boolean? = null
)
