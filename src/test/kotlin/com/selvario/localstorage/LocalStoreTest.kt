/*
 * Checks that DesktopLocalStoreRepository keeps values in a file under user.home across new
 * instances. It reads them back both directly and as a flow, does not write them as plain text,
 * and empties the store on clear. user.home is pointed at a temporary directory before each test
 * and restored afterwards.
 */
package com.selvario.localstorage

import com.selvario.localstorage.di.DesktopLocalStoreRepository
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class LocalStoreTest {
    private val home = System.getProperty("user.home")
    private val tempHome = Files.createTempDirectory("store").toFile()

    @BeforeTest
    fun useTempHome() {
        System.setProperty("user.home", tempHome.path)
    }

    @AfterTest
    fun restoreHome() {
        System.setProperty("user.home", home)
        tempHome.deleteRecursively()
    }

    @Test
    fun valuesSurviveARestartAndClearRemovesThem() = runBlocking {
        DesktopLocalStoreRepository().saveData("token", "abc-123")

        // A new instance models a restart, so the value must come back from what the first
        // instance stored.
        val restarted = DesktopLocalStoreRepository()
        assertEquals("abc-123", restarted.getDataSync("token"))
        assertEquals("abc-123", restarted.getData("token").first())
        val file = tempHome.resolve(".selvario/.midalio/system1.selvario")
        assertFalse(file.readText().contains("abc-123"), "stored in plain text")

        restarted.clear()
        // A third instance confirms that clear removed the value from the stored file as well.
        assertNull(DesktopLocalStoreRepository().getDataSync("token"))
    }
}
