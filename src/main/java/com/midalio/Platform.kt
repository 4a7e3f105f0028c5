package com.midalio

interface Platform {
    val name: String
}

fun getPlatform(): Platform = JVMPlatform()

// The getter is renamed for the JVM, whose default name would clash with getPlatform().
@get:JvmName("currentPlatform")
val platform: Platform = getPlatform()
