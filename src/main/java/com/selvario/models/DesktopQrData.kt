/*
 * Serializable model that carries ip, socketOn and a nested LoginDeviceDetails under JSON keys of
 * the same names.
 */
package com.selvario.models

import com.selvario.models.auth.signup.LoginDeviceDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key left out of the JSON decodes as null without error.
 */
@Serializable
data class DesktopQrData(
    @SerialName("ip")
    val ip: String? = null,
    @SerialName("socketOn")
    val socketOn: String? = null,
    @SerialName("deviceDetails")
    val deviceDetails: LoginDeviceDetails? = null,
)
