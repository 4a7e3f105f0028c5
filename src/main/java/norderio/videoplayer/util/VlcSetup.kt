package norderio.videoplayer.util

import com.sun.jna.NativeLibrary

/**
 * Loads libVLC from the system (on Windows from VLC's install folder too). Throws when VLC is not
 * installed, which keeps the app on its start screen.
 */
fun setupVlc() {
    val windows = System.getProperty("os.name").lowercase().contains("windows")
    if (windows) NativeLibrary.addSearchPath("libvlc", "C:\\Program Files\\VideoLAN\\VLC")
    try {
        NativeLibrary.getInstance(if (windows) "libvlc" else "vlc")
    } catch (e: UnsatisfiedLinkError) {
        throw IllegalStateException("VLC not found", e)
    }
}

// macOS keeps libVLC inside the VLC application bundle.
fun setupVlcMac() {
    NativeLibrary.addSearchPath("vlc", "/Applications/VLC.app/Contents/MacOS/lib")
    setupVlc()
}
