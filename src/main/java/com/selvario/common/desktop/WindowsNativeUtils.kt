package com.selvario.common.desktop

import com.sun.jna.Native
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.win32.StdCallLibrary

// JNA binding for the window display affinity call of Windows' user32.
interface WindowsNativeUtils : StdCallLibrary {

    fun SetWindowDisplayAffinity(hWnd: WinDef.HWND, dwAffinity: Int): Boolean

    companion object {
        val INSTANCE: WindowsNativeUtils by lazy {
            Native.load("user32", WindowsNativeUtils::class.java)
        }
    }
}
