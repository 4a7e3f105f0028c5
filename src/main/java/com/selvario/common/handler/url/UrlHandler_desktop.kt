package com.selvario.common.handler.url

/**
 * Desktop actual of openPhone; the number is ignored and nothing opens.
 */
fun openPhone(phoneNumber: String) {
    // No-op on desktop or unsupported platforms
}
