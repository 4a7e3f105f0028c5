package com.midalio

import java.io.File

// The app's data folder (getUserDataPath, Main.kt), and the web views' data under it.
@get:JvmName("userDataPath")
val userDataPath: String get() = getUserDataPath()
val webviewDataDirectory: String get() = "$userDataPath${File.separator}webview2_data"
