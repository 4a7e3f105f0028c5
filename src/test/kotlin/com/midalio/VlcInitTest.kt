/*
 * Checks that initVlc reports success; the test is skipped unless libVLC's shared library sits at
 * one of two Linux paths.
 */
package com.midalio

import java.io.File
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assumptions
import org.junit.jupiter.api.Test

class VlcInitTest {
    @Test
    fun `the start's VLC check passes when libVLC is installed`() = runBlocking {
        Assumptions.assumeTrue(File("/usr/lib/x86_64-linux-gnu/libvlc.so.5").exists() || File("/usr/lib/aarch64-linux-gnu/libvlc.so.5").exists())
        assertTrue(initVlc())
    }
}
