/*
 * Implements Platform with a fixed name, "mobile", set at declaration.
 */
package com.midalio

class JVMPlatform: Platform {
    override val name: String = "mobile"
}
