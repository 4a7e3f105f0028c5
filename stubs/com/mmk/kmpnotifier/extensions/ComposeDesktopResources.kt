// Stand-in for KMPNotifier (io.github.mirzemehdi:kmpnotifier), which no registry serves for the JVM: the
// folder a packaged Compose Desktop app keeps its resources in (empty when run from the build).
package com.mmk.kmpnotifier.extensions

fun composeDesktopResourcesPath(): String = System.getProperty("compose.application.resources.dir") ?: ""
