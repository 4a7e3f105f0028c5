package com.selvario.models.auth.signup

import kotlinx.serialization.Serializable

/**
 * The device a student signs in from, sent with login and registration.
 */
@Serializable
data class LoginDeviceDetails(
    val deviceId: String? = null,
    val model: String? = null,
    val id: String? = null,
    val sdk: Int? = null,
    val manufacturer: String? = null,
    val brand: String? = null,
    val user: String? = null,
    val type: String? = null,
    val base: Int? = null,
    val incremental: String? = null,
    val board: String? = null,
    val host: String? = null,
    val fingerprint: String? = null,
    val versionCode: String? = null,
    val ae: Boolean? = null
)
