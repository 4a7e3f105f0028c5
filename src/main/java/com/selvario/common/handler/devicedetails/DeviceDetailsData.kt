/*
 * Describes this machine in a serializable class whose fields all default to null. Two lazily
 * built values are exposed, so getDeviceDetails and getDeviceInfo each run once, on first read.
 */
package com.selvario.common.handler.devicedetails

import com.selvario.models.auth.signup.LoginDeviceDetails
import kotlinx.serialization.Serializable

/**
 * This machine as the sign-in and the topic subscriptions describe it; getDeviceDetails fills it positionally.
 */
@Serializable
data class DeviceDetails(
    val base: Int? = null,
    val board: String? = null,
    val brand: String? = null,
    val deviceId: String? = null,
    val fingerprint: String? = null,
    val host: String? = null,
    val id: String? = null,
    val incremental: String? = null,
    val manufacturer: String? = null,
    val model: String? = null,
    val sdk: Int? = null,
    val type: String? = null,
    val user: String? = null,
    val versionCode: String? = null,
    val ae: Boolean? = null,
    val deviceName: String? = null
)

/**
 * Kotlin's default lazy mode is synchronized, so concurrent first reads still build the value only
 * once.
 */
val deviceDetails: DeviceDetails by lazy { getDeviceDetails() }

val deviceInfo: LoginDeviceDetails by lazy { getDeviceInfo() }
