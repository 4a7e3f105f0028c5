package com.midalio

import java.io.File

/**
 * Windows is matched first, then macOS; anything else gets a hidden directory in the home folder.
 */
fun getUserDataPath(): String {
    val os = System.getProperty("os.name").lowercase()
    val userHome = System.getProperty("user.home")
    
    return when {
        os.contains("win") -> "$userHome\\AppData\\Local\\TalmeVik"
        os.contains("mac") -> "$userHome/Library/Application Support/TalmeVik"
        else -> "$userHome/.TalmeVik"
    }
}

// The app's data folder, and the web views' data under it.
@get:JvmName("userDataPath")
val userDataPath: String get() = getUserDataPath()
val webviewDataDirectory: String get() = "$userDataPath${File.separator}webview2_data"
