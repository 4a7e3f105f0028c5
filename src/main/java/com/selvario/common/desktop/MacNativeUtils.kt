package com.selvario.common.desktop

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

// JNA binding for the native macOS helper library.
interface MacNativeUtils : Library {

    fun setWindowSharingType(windowHandle: Pointer?, sharingType: Int)
    fun applyShieldingProtection(windowHandle: Pointer?)

    fun startAssessmentSession()
    fun stopAssessmentSession()

    // Lazily loads the native "NatUtils" library.
    companion object {
        // A missing library makes the first access throw an Error, and any later access tries the
        // load again.
        val INSTANCE : MacNativeUtils by lazy {
            Native.load("NatUtils", MacNativeUtils::class.java)
        }
    }
}
