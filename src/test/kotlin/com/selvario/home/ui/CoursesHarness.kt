package com.selvario.home.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.midalio.di.appModules
import com.selvario.home.di.CategoriesFirstViewModelFactory
import com.selvario.home.di.CategoriesSecondViewModelFactory
import com.selvario.home.di.CategoryWiseLawsViewModelDefinition
import com.selvario.home.di.ChapterWithTestViewModelFactory
import com.selvario.home.di.ChapterWithVideosViewModelFactory
import com.selvario.home.di.ChaptersWithNotesViewModelFactory
import com.selvario.home.di.DescriptionViewModelDefinition
import com.selvario.home.di.PackageListViewModelFactory
import com.selvario.home.di.SelectPaymentViewModelDefinition
import com.selvario.home.di.StoreViewModelDefinition
import com.selvario.home.di.StudyViewModelFactory
import com.selvario.home.di.CoursesViewModelDefinition
import com.selvario.home.di.TestTopicViewModelFactory
import com.selvario.home.di.TopicViewModelFactory
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithTestViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.home.ui.courselist.PackageListViewModel
import com.selvario.home.ui.lawscategory.CategoryWiseLawsViewModel
import com.selvario.home.ui.courses.CoursesViewModel
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import com.selvario.home.ui.store.viewmodel.StoreViewModel
import com.selvario.home.ui.study.viewmodel.StudyViewModel
import com.selvario.home.ui.topic.viewmodel.TestTopicViewModel
import com.selvario.home.ui.topic.viewmodel.TopicViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.di.AUTH_CLIENT
import com.selvario.video.data.VideoStateManager
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.module.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import standin.server.StandInServer
import standin.server.State
import standin.server.StudentRecord

/**
 * The backend stand-in on 127.0.0.1 in this JVM and the program's Koin graph pointed at it, with a signed-in
 * student. One per test JVM: the service address and the local store's home are read once.
 */
object CoursesHarness {
    val server = StandInServer(port = 0, state = State(null), makeMedia = false)

    init {
        System.setProperty("user.home", Files.createTempDirectory("courses-area").toString())
        System.setProperty("talmevik.server", "http://127.0.0.1:${server.start()}/")
    }

    // The courses area's definitions as home/di/Koin.kt declares them (that file joins the build with the other
    // areas' view models), through the area's own factories.
    private val courses = module {
        single { HomeRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get(), get()) }
        single { ContentRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get()) }
        single { StoreRepository(get(AUTH_CLIENT), get(named("IODispatcher")), get(), get()) }
        viewModel { PackageListViewModelFactory()(this, it) as PackageListViewModel }
        viewModel { DescriptionViewModelDefinition()(this, it) as DescriptionViewModel }
        viewModel { SelectPaymentViewModelDefinition()(this, it) as SelectPaymentViewModel }
        viewModel { StoreViewModelDefinition()(this, it) as StoreViewModel }
        viewModel { StudyViewModelFactory()(this, it) as StudyViewModel }
        viewModel { CoursesViewModelDefinition()(this, it) as CoursesViewModel }
        viewModel { TestTopicViewModelFactory()(this, it) as TestTopicViewModel }
        viewModel { TopicViewModelFactory()(this, it) as TopicViewModel }
        single { VideoStateManager() }
        viewModel { CategoriesFirstViewModelFactory()(this, it) as CategoriesFirstViewModel }
        viewModel { CategoriesSecondViewModelFactory()(this, it) as CategoriesSecondViewModel }
        viewModel { ChapterWithVideosViewModelFactory()(this, it) as ChapterWithVideosViewModel }
        viewModel { ChaptersWithNotesViewModelFactory()(this, it) as ChaptersWithNotesViewModel }
        viewModel { ChapterWithTestViewModelFactory()(this, it) as ChapterWithTestViewModel }
        viewModel { CategoryWiseLawsViewModelDefinition()(this, it) as CategoryWiseLawsViewModel }
    }

    val koin: Koin = startKoin { modules(appModules() + courses) }.koin

    /** A new student, signed in: its token is in the app's local store. Gives the student's id. */
    fun signIn(): String = runBlocking {
        val student = StudentRecord(server.state.newId(), "Test Student", "+977", "98${System.nanoTime() % 100000000}")
        server.state.change { students += student }
        koin.get<SLocalStoreRepository>().saveData("token", server.state.issueToken(student))
        student.id
    }

    /** The view model as the screen of [route] gets it: the route's fields are its SavedStateHandle. */
    inline fun <reified T : ViewModel> viewModel(route: Any? = null): T =
        koin.get { parametersOf(SavedStateHandle(route?.let(::routeArgs).orEmpty())) }

    fun routeArgs(route: Any): Map<String, Any?> = route::class.java.declaredFields
        .filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
        .associate { f -> f.isAccessible = true; f.name to f.get(route) }

    /** Waits up to 10 s for [condition]. */
    fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
