/*
 * Gives desktop device details from JVM system properties and a random UUID saved in a .deviceId
 * file in the user's home directory. Later runs read the file back, so the id only changes if the
 * file is deleted.
 */
package com.selvario.common.handler.devicedetails

import com.midalio.getOSName
import java.io.File
import java.util.UUID

fun getDeviceDetails(): DeviceDetails {
    // The device id is persisted in the user's home directory so it stays stable across runs
    val deviceFile = File(System.getProperty("user.home"), ".deviceId")
    val deviceId = if (deviceFile.exists()) {
        // Trimming drops a trailing newline or spaces in the file, so they don't become part of
        // the id.
        deviceFile.readText().trim()
    } else {
        val newId = UUID.randomUUID().toString()
        // If the write fails, the IOException from writeText leaves getDeviceDetails.
        deviceFile.writeText(newId)
        newId
    }

    // The last argument is getOSName's name plus " - Desktop".
    return DeviceDetails(
        null,
        null,
        System.getProperty("os.name"),
        deviceId,
        null,
        System.getProperty("user.name"),
        System.getProperty("os.version"),
        null,
        null,
        System.getProperty("os.arch"),
        null,
        null,
        System.getProperty("user.name"),
        System.getProperty("os.version"),
        true,
        getOSName().name + " - Desktop"
    )
}
