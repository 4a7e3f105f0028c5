package com.selvario

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.midalio.di.appModules
import com.selvario.auth.repository.AuthRepository
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.constant.PrefAction
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.auth.login.LoginRequest
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import java.io.File
import java.io.PrintStream
import java.lang.reflect.Modifier
import java.nio.file.Files
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import standin.server.Catalogue
import standin.server.StandInServer
import standin.server.State
import standin.server.StudentRecord

/**
 * The program's own Koin graph against the backend stand-in on 127.0.0.1, in a throw-away home folder. One per
 * test JVM (surefire forks per class): the service address and the local store's home are read once.
 * The stand-in prints each OTP in place of an SMS; the last one per number is kept.
 */
object StandInApp {
    private val otps = HashMap<String, String>()
    private var numbers = 9811000000L

    /** Set before the first use of [server] to serve another catalogue. */
    var catalogue: Catalogue = Catalogue.load(File("stubs/server/catalogue.json"))

    val server: StandInServer by lazy {
        System.setProperty("user.home", Files.createTempDirectory("talmevik-home").toString())
        System.setOut(object : PrintStream(System.out, true) {
            override fun println(x: Any?) {
                Regex("OTP for \\d+ (\\d+): (\\d+)").find(x.toString())?.let { synchronized(otps) { otps[it.groupValues[1]] = it.groupValues[2] } }
                super.println(x)
            }
        })
        StandInServer(port = 0, catalogue = catalogue, state = State(null), makeMedia = false)
            .also { it.start(); System.setProperty("talmevik.server", it.base) }
    }

    val koin: Koin by lazy { server; startKoin { modules(appModules()) }.koin }

    /** A new student, signed in: its token is in the app's local store. Gives the student's id. */
    fun signIn(): String = runBlocking {
        val student = student("98${System.nanoTime() % 100000000}", "secret12", "Test Student")
        koin.get<SLocalStoreRepository>().saveData("token", server.state.issueToken(student))
        student.id
    }

    /** Registers a student through the stand-in; gives the mobile number. */
    fun register(name: String, password: String = "secret12"): String = runBlocking {
        val mobile = (numbers++).toString()
        HttpClient(CIO).use { client ->
            client.submitFormWithBinaryData("${server.base}api/student/register", formData {
                append("fullName", name); append("dialcode", "+977"); append("mobile", mobile)
                append("password", password); append("rePassword", password)
                append("otp", server.state.issueOtp("+977", mobile))
            })
        }
        mobile
    }

    /** Signs the student in as the app does: the login call, then the stored preferences. */
    fun signIn(mobile: String, password: String = "secret12") = runBlocking {
        val login = koin.get<AuthRepository>().login(LoginRequest("+977", mobile, password = password)).last()
        check(login is ResponseStatus.Success) { "sign-in failed: $login" }
        koin.get<PrefAction>().setLoginPreference(login.data!!)
    }

    fun student(mobile: String, password: String, fullName: String = "Sita Sharma"): StudentRecord =
        StudentRecord(server.state.newId(), fullName, "+977", mobile, passwordHash = server.state.hash(password))
            .also { s -> server.state.change { students += s } }

    /** Waits (in real time) for the next OTP sent to [mobile] and takes it. */
    suspend fun otp(mobile: String): String = withContext(Dispatchers.Default) {
        repeat(200) { synchronized(otps) { otps.remove(mobile) }?.let { return@withContext it }; delay(50) }
        error("no OTP sent to $mobile")
    }

    /** The view model as the screen of [route] gets it: the route's fields are its SavedStateHandle. */
    inline fun <reified T : ViewModel> viewModel(route: Any? = null): T = viewModelWith(*fields(route))

    /** A view model from the graph, with [args] as its SavedStateHandle. */
    inline fun <reified T : ViewModel> viewModelWith(vararg args: Pair<String, Any?>): T =
        koin.get { parametersOf(SavedStateHandle(args.toMap())) }

    @PublishedApi
    internal fun fields(route: Any?): Array<Pair<String, Any?>> = route?.javaClass?.declaredFields.orEmpty()
        .filter { !Modifier.isStatic(it.modifiers) }.map { f -> f.isAccessible = true; f.name to f.get(route) }.toTypedArray()

    /** Waits up to 10 s for [condition]. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}

/** A test with the view models' main dispatcher on virtual time, so the OTP countdown can be stepped. */
@OptIn(ExperimentalCoroutinesApi::class)
fun authTest(block: suspend TestScope.() -> Unit) = runTest {
    StandInApp.koin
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
