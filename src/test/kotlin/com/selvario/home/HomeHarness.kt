package com.selvario.home

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.midalio.di.appModules
import com.selvario.auth.repository.AuthRepository
import com.selvario.constant.PrefAction
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.di.DashboardViewModelFactory
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.home.ui.transaction.TransactionViewModel
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import com.selvario.home.viewmodel.HomeViewModel
import com.selvario.home.di.DesktopLoginViewModelFactory
import com.selvario.home.di.HomeViewModelDefinition
import com.selvario.home.di.LeaderboardViewModelFactory
import com.selvario.home.di.NoticeListViewModelFactory
import com.selvario.home.di.NoticeViewModelFactory
import com.selvario.home.di.PerformanceViewModelFactory
import com.selvario.home.di.PoliciesViewModelFactory
import com.selvario.home.di.ProfileViewModelFactory
import com.selvario.home.di.TransactionViewModelFactory
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.HomeZoomLiveRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.models.auth.login.LoginRequest
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.di.AUTH_CLIENT
import com.selvario.video.data.VideoStateManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import java.nio.file.Files
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import standin.server.Catalogue
import standin.server.StandInServer
import standin.server.State
import java.io.File

/**
 * The stand-in server on 127.0.0.1 and the program's Koin graph pointed at it, with one student
 * registered and signed in through the program's own sign-in. One per test JVM (surefire forks per
 * class): the service address and the local store's home are read once.
 */
object HomeHarness {
    private val tempHome: File = Files.createTempDirectory("home-area").toFile().also { System.setProperty("user.home", it.path) }
    var catalogue: Catalogue = Catalogue.load(File("stubs/server/catalogue.json"))
    val server: StandInServer by lazy {
        StandInServer(port = 0, catalogue = catalogue, state = State(null), makeMedia = false).also {
            System.setProperty("talmevik.server", "http://127.0.0.1:${it.start()}/")
        }
    }

    // The home area's definitions as home/di/Koin.kt declares them (that file joins the build with
    // the courses and tests areas' view models), through the area's own factories.
    private val homeArea = module {
        single { HomeRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get(), get()) }
        single { ContentRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get()) }
        single { StoreRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get()) }
        single { HomeZoomLiveRepository(get(), get(), get<CoroutineDispatcher>(named("IODispatcher"))) }
        single { VideoStateManager() }
        viewModel { HomeViewModelDefinition()(this, it) as HomeViewModel }
        viewModel { DashboardViewModelFactory()(this, it) as DashboardViewModel }
        viewModel { NoticeListViewModelFactory()(this, it) as NoticeListViewModel }
        viewModel { NoticeViewModelFactory()(this, it) as NoticeViewModel }
        viewModel { LeaderboardViewModelFactory()(this, it) as LeaderboardViewModel }
        viewModel { PerformanceViewModelFactory()(this, it) as PerformanceViewModel }
        viewModel { PoliciesViewModelFactory()(this, it) as PoliciesViewModel }
        viewModel { ProfileViewModelFactory()(this, it) as ProfileViewModel }
        viewModel { TransactionViewModelFactory()(this, it) as TransactionViewModel }
        viewModel { DesktopLoginViewModelFactory()(this, it) as DesktopLoginViewModel }
    }

    val koin: Koin by lazy { server; startKoin { modules(appModules() + homeArea) }.koin }

    /** A view model from the graph, with the route's arguments as its SavedStateHandle. */
    inline fun <reified T : ViewModel> viewModel(vararg args: Pair<String, Any?>): T =
        koin.get { parametersOf(SavedStateHandle(args.toMap())) }

    private var numbers = 9811000000L

    /** Registers a student on the stand-in; gives the mobile number. */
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

    fun studentId(mobile: String): String = server.state.studentByMobile("+977", mobile)!!.id
}

/** Waits up to 10 s for [condition]. */
fun eventually(condition: () -> Boolean) = runBlocking {
    withTimeout(10_000) { while (!condition()) delay(25) }
}
