/*
 * Builds a greeting string from the name returned by getPlatform().
 */
package com.midalio

class Greeting {
    private val platform = getPlatform()

    fun greet(): String {
        return "Hello, ${platform.name}!"
    }
}
