package com.selvario.auth

import androidx.lifecycle.SavedStateHandle
import com.midalio.di.appModules
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import standin.server.StandInServer
import standin.server.StudentRecord
import java.io.PrintStream
import java.nio.file.Files

/**
 * The program's Koin graph against the backend stand-in on 127.0.0.1, started once per test JVM with a
 * throw-away home folder. The stand-in prints each OTP in place of an SMS; the last one per number is kept.
 */
object AuthStandIn {
    private val otps = HashMap<String, String>()

    val server: StandInServer by lazy {
        System.setProperty("user.home", Files.createTempDirectory("auth-home").toString())
        val out = System.out
        System.setOut(object : PrintStream(out, true) {
            override fun println(x: Any?) {
                Regex("OTP for \\d+ (\\d+): (\\d+)").find(x.toString())?.let { synchronized(otps) { otps[it.groupValues[1]] = it.groupValues[2] } }
                super.println(x)
            }
        })
        StandInServer(port = 0, makeMedia = false).also { it.start(); System.setProperty("talmevik.server", it.base) }
    }

    val koin: Koin by lazy {
        server
        GlobalContext.getOrNull() ?: startKoin { modules(appModules()) }.koin
    }

    inline fun <reified T : Any> viewModel(vararg route: Pair<String, Any?>): T =
        koin.get { parametersOf(SavedStateHandle(mapOf(*route))) }

    fun student(mobile: String, password: String, fullName: String = "Sita Sharma"): StudentRecord =
        StudentRecord(server.state.newId(), fullName, "+977", mobile, passwordHash = server.state.hash(password))
            .also { s -> server.state.change { students += s } }

    /** Waits (in real time) for the next OTP sent to [mobile] and takes it. */
    suspend fun otp(mobile: String): String = withContext(Dispatchers.Default) {
        repeat(200) { synchronized(otps) { otps.remove(mobile) }?.let { return@withContext it }; delay(50) }
        error("no OTP sent to $mobile")
    }
}

/** A test with the view models' main dispatcher on virtual time, so the OTP countdown can be stepped. */
@OptIn(ExperimentalCoroutinesApi::class)
fun authTest(block: suspend TestScope.() -> Unit) = runTest {
    AuthStandIn.koin
    Dispatchers.setMain(StandardTestDispatcher(testScheduler))
    try { block() } finally { Dispatchers.resetMain() }
}

/** The navigation event that [action] leads to; an error shown instead fails the test with its message. */
suspend fun TestScope.navigation(events: Flow<CommonNavigationEvent>, state: Flow<CommonUiState>, action: () -> Unit): CommonNavigationEvent {
    val next = async(start = CoroutineStart.UNDISPATCHED) {
        merge(events, state.mapNotNull { it.errorMessage }.map { error(it) }).first()
    }
    action()
    return next.await()
}
