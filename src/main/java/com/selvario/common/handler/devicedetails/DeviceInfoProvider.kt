/*
 * Encodes the platform device details to JSON on the first request and returns the cached string
 * after that.
 */
package com.selvario.common.handler.devicedetails

import kotlinx.serialization.json.Json

object DeviceInfoProvider {
    private var deviceDetails: String? = null

    fun getDeviceDetailsOnce(): String {
        if (deviceDetails == null) {
            val json: Json = Json {
                // With encodeDefaults, properties left at their default values still appear in the
                // JSON.
                encodeDefaults = true
            }

            deviceDetails = json.encodeToString(getDeviceDetails())
        }

        return deviceDetails.toString()
    }
}
