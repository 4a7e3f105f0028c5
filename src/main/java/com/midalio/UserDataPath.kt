package com.midalio

import java.io.File

// The app's data folder, as getUserDataPath (Main.kt) gives it, and the web views' data under it.
@get:JvmName("userDataPath")
val userDataPath: String
    get() {
        val os = System.getProperty("os.name").lowercase()
        val userHome = System.getProperty("user.home")
        return when {
            os.contains("win") -> "$userHome\\AppData\\Local\\TalmeVik"
            os.contains("mac") -> "$userHome/Library/Application Support/TalmeVik"
            else -> "$userHome/.TalmeVik"
        }
    }

val webviewDataDirectory: String get() = "$userDataPath${File.separator}webview2_data"
