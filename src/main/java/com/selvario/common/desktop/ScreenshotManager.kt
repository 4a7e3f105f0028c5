/*
 * Keeps a Compose desktop window out of screen captures by calling native OS functions. On Windows
 * it sets the window's display affinity; on macOS it sets the sharing type, applies shielding and
 * starts an assessment session. applyProtection picks the path from getOSName, and each native
 * call's errors are caught and printed, never rethrown.
 */
package com.selvario.common.desktop

import androidx.compose.ui.awt.ComposeWindow
import com.midalio.OSName
import com.midalio.getOSName
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef

object ScreenshotManager {
    private const val WDA_MONITOR = 0x00000011       // Display affinity value passed to SetWindowDisplayAffinity
    private const val SHARING_TYPE_NONE = 0
    private const val SHARING_TYPE_READ_ONLY = 2

    // Window instance shared across the application.
    var SHARED_WINDOW: ComposeWindow? = null

    private fun setWindowsProtection(window: ComposeWindow) {
        try {
            // Wraps the window's native handle as an HWND; shouldProtect never reaches this path,
            // so on Windows protection is always applied.
            val hwnd = WinDef.HWND(Pointer(window.windowHandle))
            WindowsNativeUtils.INSTANCE.SetWindowDisplayAffinity(hwnd, WDA_MONITOR)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setMacOsProtection(window: ComposeWindow, shouldProtect: Boolean = true) {
        try {
            val windowPointer = Pointer(window.windowHandle)
            // Passing false selects read-only sharing rather than leaving the window unchanged.
            val sharingType = if (shouldProtect) SHARING_TYPE_NONE else SHARING_TYPE_READ_ONLY
            MacNativeUtils.INSTANCE.setWindowSharingType(windowPointer, sharingType)
            MacNativeUtils.INSTANCE.applyShieldingProtection(windowPointer)
            // Runs whether shouldProtect is true or false, after both native window calls succeed.
            startMacOsAssessment()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun startMacOsAssessment() {
        try {
            println("macOS: Attempting to start assessment session.")
            MacNativeUtils.INSTANCE.startAssessmentSession()
        } catch (e: Throwable) {
            println("macOS: Failed to start assessment session. Ensure the app has the required entitlement.")
            e.printStackTrace()
        }
    }

    // Applies screen capture protection to the window for the current OS.
    fun applyProtection(window: ComposeWindow, shouldProtect: Boolean = true) {
        // Any OS other than Windows or Mac only logs a message.
        when (getOSName()) {
            OSName.Windows -> setWindowsProtection(window)
            OSName.Mac -> setMacOsProtection(window, shouldProtect)
            else -> println("Protection not supported on this OS.")
        }
    }
}
