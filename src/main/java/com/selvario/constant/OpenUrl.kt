package com.selvario.constant

import java.awt.Desktop
import java.net.URI

// Opens the address in the system browser.
fun openUrlInNewTab(url: String) {
    runCatching { Desktop.getDesktop().browse(URI(url)) }.onFailure { it.printStackTrace() }
}
