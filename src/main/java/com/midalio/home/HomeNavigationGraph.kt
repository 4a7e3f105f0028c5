/*
 * Builds the nested navigation graph for the home section from type-safe route objects and
 * provides a navigation helper that its screens can share. homeGraph opens a nested graph keyed by
 * HomeGraph and hands that graph's builder to homeGraphBuilder, so every screen registered there
 * belongs to the nested graph. Each destination receives the same NavController, and screens can
 * call defaultNavigate on it, which applies single-top and restore-state options to every move.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.selvario.home.CategoryFirst
import com.selvario.home.CategoryFourth
import com.selvario.home.CategorySecond
import com.selvario.home.CategoryThird
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.ChapterTest
import com.selvario.home.Description
import com.selvario.home.DesktopLogin
import com.selvario.home.Explanation
import com.selvario.home.FullDescription
import com.selvario.home.FullPhoto
import com.selvario.home.Home
import com.selvario.home.HomeGraph
import com.selvario.home.Leaderboard
import com.selvario.home.LiveChapterTest
import com.selvario.home.NewCategorySecond
import com.selvario.home.Notice
import com.selvario.home.NoticeList
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.Performance
import com.selvario.home.Policies
import com.selvario.home.Profile
import com.selvario.home.SelectPayment
import com.selvario.home.Solution
import com.selvario.home.SolutionList
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestList
import com.selvario.home.TestScore
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.home.TransactionList
import com.selvario.home.Video
import com.selvario.home.ZOOMLive

// The screen content of each home destination is provided by composables of the form
//   @Composable fun <route>Destination(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry)
// one for each destination registered below.

fun NavGraphBuilder.homeGraph(navController: NavController) {
    // Navigating to HomeGraph opens this nested graph at its start destination. The start
    // destination, Home, must also be registered inside the graph, and homeGraphBuilder registers
    // it first.
    navigation<HomeGraph>(
        startDestination = Home
    ) {
        // This passes the nested graph's own builder as the receiver. If the outer builder were
        // passed instead, the destinations would be added next to the nested graph rather than
        // inside it.
        homeGraphBuilder(navController, this)
    }
}

/** Navigation options shared by every [defaultNavigate] call. */
private fun NavOptionsBuilder.defaultNavigateOptions() {
    // If the target destination is already on top of the back stack, no second copy of it is
    // pushed. Tapping the same entry twice therefore leaves one screen, not two stacked ones.
    launchSingleTop = true
    // This only restores state that an earlier navigation saved by popping with saveState. This
    // helper never sets popUpTo, so it only restores state that was saved somewhere else.
    restoreState = true
}

/**
 * T is unbounded apart from Any because type-safe navigate accepts any route object. The route's
 * type must be one registered in homeGraphBuilder (or elsewhere in the host graph), or navigate
 * throws IllegalArgumentException.
 */
fun <T : Any> NavController.defaultNavigate(route: T) {
    navigate(route) {
        defaultNavigateOptions()
    }
}

// Registers every destination of the home graph with the default transitions.
private fun homeGraphBuilder(navController: NavController, navigation: NavGraphBuilder) {
    // Inside each lambda, this is the AnimatedContentScope used for the transitions and it is the
    // NavBackStackEntry that carries the route's typed arguments. Each route type maps to the
    // destination function named after it.
    navigation.composable<Home> { homeDestination(navController, this, it) }
    // Every screen other than Home is reached only by navigating with an instance of its route
    // type, for example defaultNavigate(Performance) for an object route or an instance of a data
    // class route.
    navigation.composable<Performance> { performanceDestination(navController, this, it) }
    navigation.composable<PackageList> { packageListDestination(navController, this, it) }
    navigation.composable<Topic> { topicDestination(navController, this, it) }
    navigation.composable<TestTopic> { testTopicDestination(navController, this, it) }
    navigation.composable<CategoryFirst> { categoryFirstDestination(navController, this, it) }
    // NewCategorySecond and CategorySecond are separate route types, so each one gets its own
    // back-stack entries and its own destination function.
    navigation.composable<NewCategorySecond> { newCategorySecondDestination(navController, this, it) }
    navigation.composable<CategorySecond> { categorySecondDestination(navController, this, it) }
    navigation.composable<CategoryThird> { categoryThirdDestination(navController, this, it) }
    navigation.composable<CategoryFourth> { categoryFourthDestination(navController, this, it) }
    navigation.composable<PDF> { pdfDestination(navController, this, it) }
    navigation.composable<Policies> { policiesDestination(navController, this, it) }
    navigation.composable<CategoryWiseLaws> { categoryWiseLawsDestination(navController, this, it) }
    navigation.composable<Profile> { profileDestination(navController, this, it) }
    navigation.composable<Leaderboard> { leaderboardDestination(navController, this, it) }
    navigation.composable<Description> { descriptionDestination(navController, this, it) }
    navigation.composable<Video> { videoDestination(navController, this, it) }
    navigation.composable<SelectPayment> { selectPaymentDestination(navController, this, it) }
    navigation.composable<TestList> { testListDestination(navController, this, it) }
    navigation.composable<TestInstruction> { testInstructionDestination(navController, this, it) }
    navigation.composable<FullDescription> { fullDescriptionDestination(navController, this, it) }
    navigation.composable<LiveChapterTest> { liveChapterTestDestination(navController, this, it) }
    navigation.composable<SubjectiveTest> { subjectiveTestDestination(navController, this, it) }
    navigation.composable<ChapterTest> { chapterTestDestination(navController, this, it) }
    navigation.composable<FullPhoto> { fullPhotoDestination(navController, this, it) }
    navigation.composable<TestScore> { testScoreDestination(navController, this, it) }
    navigation.composable<Explanation> { explanationDestination(navController, this, it) }
    navigation.composable<SolutionList> { solutionListDestination(navController, this, it) }
    navigation.composable<Solution> { solutionDestination(navController, this, it) }
    navigation.composable<TransactionList> { transactionListDestination(navController, this, it) }
    navigation.composable<Notice> { noticeDestination(navController, this, it) }
    navigation.composable<NoticeList> { noticeListDestination(navController, this, it) }
    navigation.composable<ZOOMLive> { zoomLiveDestination(navController, this, it) }
    // Each route type is registered only once here. A new screen needs a route type, a destination
    // function and a line in this list, or navigating to it fails.
    navigation.composable<DesktopLogin> { desktopLoginDestination(navController, this, it) }
}
