/*
 * Holds the device id from the first getDeviceInfo call and returns that same value on every later
 * call.
 */
package com.selvario.common.handler.devicedetails

object DeviceIdProvider {
    private var deviceId: String? = null

    fun getDeviceIdOnce(): String {
        if (deviceId == null) {
            deviceId = getDeviceInfo().deviceId
        }
        return deviceId.toString()
    }
}
