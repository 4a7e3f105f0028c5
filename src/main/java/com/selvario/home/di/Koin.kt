/*
 * Registers the home feature's repositories and ViewModels with Koin so that screens can obtain
 * them through dependency injection. Repositories are singletons built on an authenticated
 * HttpClient (or a SocketManager), an IO dispatcher qualified as "IODispatcher" and local storage.
 * ViewModels take these singletons as constructor arguments. Both modules only work if other
 * loaded modules provide every type resolved here by get(). Otherwise Koin throws when the
 * definition is first resolved. PDFViewModel and SubjectiveViewModel are built from explicit
 * lambdas that destructure a SavedStateHandle, so callers must pass that handle as a parameter or
 * resolution fails.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import com.selvario.common.handler.time.ITimer
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.HomeZoomLiveRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel
import com.selvario.home.ui.categories.fourth.viewmodel.CategoriesFourthViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithTestViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.NewCategoriesSecondViewModel
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.home.ui.courselist.PackageListViewModel
import com.selvario.home.ui.courses.CoursesViewModel
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel
import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import com.selvario.home.ui.laws.LawsViewModel
import com.selvario.home.ui.lawscategory.CategoryWiseLawsViewModel
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import com.selvario.home.ui.notice.NoticeViewModel
import com.selvario.home.ui.noticelist.NoticeListViewModel
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import com.selvario.home.ui.pdf.viewmodel.PDFViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import com.selvario.home.ui.solution.viewmodel.SolutionViewModel
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import com.selvario.home.ui.store.viewmodel.StoreViewModel
import com.selvario.home.ui.study.viewmodel.StudyViewModel
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import com.selvario.home.ui.test.viewmodel.DynamicLiveTestViewModel
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import com.selvario.home.ui.test.viewmodel.LiveTestViewModel
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.home.ui.testlist.viewmodel.ChapterWiseTestViewModel
import com.selvario.home.ui.testlist.viewmodel.CompleteSetViewModel
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel
import com.selvario.home.ui.testlist.viewmodel.TestListViewModel
import com.selvario.home.ui.topic.viewmodel.TestTopicViewModel
import com.selvario.home.ui.topic.viewmodel.TopicViewModel
import com.selvario.home.ui.transaction.TransactionViewModel
import com.selvario.home.ui.zoom.viewmodel.ZoomLiveViewModel
import com.selvario.home.viewmodel.HomeViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.di.AUTH_CLIENT
import com.selvario.network.socket.SocketManager
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.module.dsl.viewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Koin module for the home feature.
 *
 * Declares the home repositories as singletons.
 */
val homeModule = module {
    // Each single block runs lazily on first request, and every later get() returns that same
    // instance. The HttpClient is looked up under the AUTH_CLIENT qualifier, so an unqualified
    // client elsewhere would not satisfy it. Untyped get() calls resolve by the constructor
    // parameter's declared type.
    single {
        HomeRepository(
            client = get<HttpClient>(AUTH_CLIENT),
            ioDispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
            store = get(),
            localStoreRepository = get(),
            exceptionHandler = get()
        )
    }
    // This is the repository that the explicit PDFViewModel and SubjectiveViewModel definitions
    // request by type. Being a singleton, any state it holds is shared between those screens.
    single {
        ContentRepository(
            client = get<HttpClient>(AUTH_CLIENT),
            ioDispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
            localStoreRepository = get(),
            exceptionHandler = get()
        )
    }

    // It has the same dependency set as ContentRepository but no store argument, unlike
    // HomeRepository.
    single {
        StoreRepository(
            client = get<HttpClient>(AUTH_CLIENT),
            ioDispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
            localStoreRepository = get(),
            exceptionHandler = get()
        )
    }

    // It is built on the socket layer instead of HTTP. Its dispatcher parameter is still the
    // shared "IODispatcher" instance.
    single {
        HomeZoomLiveRepository(
            socketManager = get<SocketManager>(),
            localStoreRepository = get<SLocalStoreRepository>(),
            dispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
        )
    }

}


/**
 * Koin module with the ViewModel declarations of the home feature.
 */
val homeViewModelModule = module {
    // viewModelOf wires the constructor reference by calling get() for each parameter by type.
    // Adding a constructor parameter therefore needs a matching definition in some loaded module,
    // or creation fails at runtime rather than at compile time.
    viewModelOf(::HomeViewModel)
    viewModelOf(::DashboardViewModel)
    viewModelOf(::CategoriesFirstViewModel)
    viewModelOf(::CategoriesSecondViewModel)
    viewModelOf(::CategoriesThirdViewModel)
    // The four category ViewModels and the rest declared through viewModelOf cannot receive
    // runtime parameters such as a SavedStateHandle in this way. Only the explicit lambda
    // definitions accept them.
    viewModelOf(::CategoriesFourthViewModel)

    // The SavedStateHandle is passed as the first parameter
    viewModel { (handle: SavedStateHandle) ->
        PDFViewModel(
            repository = get<ContentRepository>(),
            ioDispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
            localStoreRepository = get<SLocalStoreRepository>(),
            savedStateHandle = handle
        )
    }

    viewModelOf(::ProfileViewModel)
    viewModelOf(::ProfileViewModel)

    //Policy VM
    viewModelOf(::PoliciesViewModel)
    viewModelOf(::LawsViewModel)
    viewModelOf(::CategoryWiseLawsViewModel)

    //Course VM
    viewModelOf(::StoreViewModel)
    viewModelOf(::DescriptionViewModel)
    viewModelOf(::SelectPaymentViewModel)

    //Test VM
    viewModelOf(::TestListViewModel)
    // Grouping comments in this module are only for reading. Koin does not depend on the order of
    // declarations, because dependencies resolve when an instance is requested.
    viewModelOf(::CoursesViewModel)
    viewModelOf(::TestInstructionViewModel)
    viewModelOf(::ChapterTestViewModel)
    viewModelOf(::TestScoreViewModel)
    viewModelOf(::ExplanationViewModel)
    viewModelOf(::SolutionListViewModel)
    viewModelOf(::SolutionViewModel)
    viewModelOf(::FullPhotoViewModel)
    viewModelOf(::StudyViewModel)


    // Like every viewModel definition here, a new instance is created for each ViewModelStoreOwner
    // that requests it. The androidx ViewModel store then keeps it across configuration changes.
    viewModelOf(::TransactionViewModel)

    viewModelOf(::NewCategoriesSecondViewModel)
    viewModelOf(::ChapterWithVideosViewModel)
    viewModelOf(::ChaptersWithNotesViewModel)
    viewModelOf(::ChapterWithTestViewModel)

    viewModelOf(::NoticeViewModel)
    viewModelOf(::NoticeListViewModel)

    // The three test-list ViewModels are separate definitions, each keyed by its own class.
    // Requesting one never yields another.
    viewModelOf(::ChapterWiseTestViewModel)
    viewModelOf(::CompleteSetViewModel)
    viewModelOf(::SubjectiveWiseTestViewModel)

    // LiveTestViewModel and DynamicLiveTestViewModel are distinct types with independent
    // definitions, so each screen gets the one it names.
    viewModelOf(::LiveTestViewModel)
    viewModelOf(::TopicViewModel)
    viewModelOf(::TestTopicViewModel)

    // The SavedStateHandle is passed as the first parameter
    viewModel { (handle: SavedStateHandle) ->
        SubjectiveViewModel(
            repository = get<ContentRepository>(),
            ioDispatcher = get<CoroutineDispatcher>(named("IODispatcher")),
            timer = get<ITimer>(),
            localStoreRepository = get<SLocalStoreRepository>(),
            savedStateHandle = handle
        )
    }

    // Any constructor parameter typed HomeZoomLiveRepository resolves to the single socket-backed
    // instance declared in homeModule.
    viewModelOf(::ZoomLiveViewModel)

    // Each of these ViewModels is created only when a screen requests it, so a missing dependency
    // surfaces when that screen opens, not at app start.
    viewModelOf(::DesktopLoginViewModel)
    viewModelOf(::LeaderboardViewModel)
    viewModelOf(::PerformanceViewModel)

    viewModelOf(::FullDescriptionViewModel)
    viewModelOf(::PackageListViewModel)

    // homeViewModelModule must be loaded together with homeModule, because ViewModels that take
    // these repositories find them only there.
    viewModelOf(::DynamicLiveTestViewModel)
}
