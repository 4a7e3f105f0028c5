package com.midalio

enum class OSName { Windows, Mac, Linux }

/**
 * Matched the way getUserDataPath does: Windows first, then macOS; anything else counts as Linux.
 */
fun getOSName(): OSName {
    val os = System.getProperty("os.name").lowercase()
    return when {
        os.contains("win") -> OSName.Windows
        os.contains("mac") -> OSName.Mac
        else -> OSName.Linux
    }
}
