package com.selvario.home

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.midalio.di.appModules
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import com.selvario.home.ui.solution.viewmodel.SolutionViewModel
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import com.selvario.home.ui.test.viewmodel.LiveTestViewModel
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.home.ui.testlist.viewmodel.ChapterWiseTestViewModel
import com.selvario.home.ui.testlist.viewmodel.CompleteSetViewModel
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.content.TestInformationData
import com.selvario.network.di.AUTH_CLIENT
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import standin.server.StandInServer
import standin.server.State
import standin.server.StudentRecord

/**
 * The program's Koin graph against the backend stand-in, started in this JVM on 127.0.0.1 with a signed-in
 * student in a temporary home folder. One per test JVM: the service address is read once.
 */
object StandInApp {
    val server = StandInServer(port = 0, state = State(null), makeMedia = false)

    init {
        System.setProperty("user.home", Files.createTempDirectory("talmevik-home").toString())
        System.setProperty("talmevik.server", "http://127.0.0.1:${server.start()}/")
    }

    // The definitions of com/selvario/home/di/Koin.kt that the test screens use (homeModule and
    // homeViewModelModule take their place once that file is in the build).
    private val home = module {
        single { ContentRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get()) }
        viewModelOf(::ChapterWiseTestViewModel)
        viewModelOf(::CompleteSetViewModel)
        viewModelOf(::SubjectiveWiseTestViewModel)
        viewModelOf(::TestInstructionViewModel)
        viewModelOf(::LiveTestViewModel)
        viewModelOf(::ChapterTestViewModel)
        viewModelOf(::TestScoreViewModel)
        viewModelOf(::ExplanationViewModel)
        viewModelOf(::SolutionListViewModel)
        viewModelOf(::SolutionViewModel)
        viewModel { (handle: SavedStateHandle) ->
            SubjectiveViewModel(get(), get(named("IODispatcher")), get(), get(), handle)
        }
    }

    val koin: Koin = startKoin { modules(appModules() + home) }.koin

    /** A new student, signed in: its token is in the app's local store. Returns the student's id. */
    fun signIn(): String = runBlocking {
        val student = StudentRecord(server.state.newId(), "Test Student", "+977", "98${System.nanoTime() % 100000000}")
        server.state.change { students += student }
        koin.get<SLocalStoreRepository>().saveData("token", server.state.issueToken(student))
        student.id
    }

    /** The view model as the screen of [route] gets it. */
    inline fun <reified T : ViewModel> viewModel(route: Any): T =
        koin.get { parametersOf(SavedStateHandle(routeArgs(route))) }

    fun routeArgs(route: Any): Map<String, Any?> = route::class.java.declaredFields
        .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .associate { f -> f.isAccessible = true; f.name to f.get(route) }

    /** TestInformationData as the test list sends it. */
    fun testInfo(testId: String, questions: Int, duration: String, title: String = testId) = Json.encodeToString(
        TestInformationData.serializer(),
        TestInformationData(questions, true, true, duration, "topic", testId, false, "study", "", null, null, title, null)
    )

    /** Waits up to 10 s for [condition]. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
