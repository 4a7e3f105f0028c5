/*
 * Builds the login device record by reading the platform's device details and copying its fields,
 * one by one and by position, into a LoginDeviceDetails.
 */
package com.selvario.common.handler.devicedetails

import com.selvario.models.auth.signup.LoginDeviceDetails


fun getDeviceInfo(): LoginDeviceDetails {
    val details = getDeviceDetails()
    // Arguments are positional, so their order must match the LoginDeviceDetails constructor, or
    // values of the same type end up in the wrong fields.
    return LoginDeviceDetails(
        details.deviceId,
        details.model,
        details.id,
        details.sdk,
        details.manufacturer,
        details.brand,
        details.user,
        details.type,
        details.base,
        details.incremental,
        details.board,
        details.host,
        details.fingerprint,
        details.versionCode,
        details.ae
    )
}
