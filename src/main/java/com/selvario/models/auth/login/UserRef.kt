package com.selvario.models.auth.login

import kotlinx.serialization.Serializable

/**
 * An item the student chose (address, qualification, affiliate), with its id.
 */
@Serializable
data class UserRef(
    val _id: String? = null,
    val name: String? = null,
    val manualAdd: String? = null
)
