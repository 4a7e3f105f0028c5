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
//   @Composable fun homeDestinationN(navController: NavController, scope: AnimatedContentScope, entry: NavBackStackEntry)
// for N from 0 to 33, in the order the destinations are registered below.

fun NavGraphBuilder.homeGraph(navController: NavController) {
    // Navigating to HomeGraph opens Home, so Home must be registered inside this block; otherwise
    // the graph fails to build because its start destination is missing.
    navigation<HomeGraph>(
        startDestination = Home
    ) {
        // The nested builder is passed on, not the outer one, so every destination becomes a child
        // of HomeGraph rather than a sibling of it.
        homeGraphBuilder(navController, this)
    }
}

/** Navigation options shared by every [defaultNavigate] call. */
private fun NavOptionsBuilder.defaultNavigateOptions() {
    // If the target route is already on top of the back stack, that entry is reused instead of a
    // second copy being pushed.
    launchSingleTop = true
    // This only brings back state that an earlier navigation saved with popUpTo and saveState;
    // these options set neither, so without such a save there is nothing to restore.
    restoreState = true
}

/**
 * The route must be a serializable type registered in this graph; navigating to an unregistered
 * route throws IllegalArgumentException.
 */
fun <T : Any> NavController.defaultNavigate(route: T) {
    navigate(route) {
        defaultNavigateOptions()
    }
}

// Registers every destination of the home graph with the default transitions.
private fun homeGraphBuilder(navController: NavController, navigation: NavGraphBuilder) {
    // Inside each lambda, this is the AnimatedContentScope used for the transitions and it is the
    // NavBackStackEntry that carries the route's typed arguments. Each route type maps to
    // homeDestinationN, with N matching its position in this list.
    navigation.composable<Home> { homeDestination0(navController, this, it) }
    navigation.composable<Performance> { homeDestination1(navController, this, it) }
    navigation.composable<PackageList> { homeDestination2(navController, this, it) }
    navigation.composable<Topic> { homeDestination3(navController, this, it) }
    navigation.composable<TestTopic> { homeDestination4(navController, this, it) }
    navigation.composable<CategoryFirst> { homeDestination5(navController, this, it) }
    navigation.composable<NewCategorySecond> { homeDestination6(navController, this, it) }
    navigation.composable<CategorySecond> { homeDestination7(navController, this, it) }
    navigation.composable<CategoryThird> { homeDestination8(navController, this, it) }
    navigation.composable<CategoryFourth> { homeDestination9(navController, this, it) }
    navigation.composable<PDF> { homeDestination10(navController, this, it) }
    navigation.composable<Policies> { homeDestination11(navController, this, it) }
    navigation.composable<CategoryWiseLaws> { homeDestination12(navController, this, it) }
    navigation.composable<Profile> { homeDestination13(navController, this, it) }
    navigation.composable<Leaderboard> { homeDestination14(navController, this, it) }
    navigation.composable<Description> { homeDestination15(navController, this, it) }
    navigation.composable<Video> { homeDestination16(navController, this, it) }
    navigation.composable<SelectPayment> { homeDestination17(navController, this, it) }
    navigation.composable<TestList> { homeDestination18(navController, this, it) }
    navigation.composable<TestInstruction> { homeDestination19(navController, this, it) }
    navigation.composable<FullDescription> { homeDestination20(navController, this, it) }
    navigation.composable<LiveChapterTest> { homeDestination21(navController, this, it) }
    navigation.composable<SubjectiveTest> { homeDestination22(navController, this, it) }
    navigation.composable<ChapterTest> { homeDestination23(navController, this, it) }
    navigation.composable<FullPhoto> { homeDestination24(navController, this, it) }
    navigation.composable<TestScore> { homeDestination25(navController, this, it) }
    navigation.composable<Explanation> { homeDestination26(navController, this, it) }
    navigation.composable<SolutionList> { homeDestination27(navController, this, it) }
    navigation.composable<Solution> { homeDestination28(navController, this, it) }
    navigation.composable<TransactionList> { homeDestination29(navController, this, it) }
    navigation.composable<Notice> { homeDestination30(navController, this, it) }
    navigation.composable<NoticeList> { homeDestination31(navController, this, it) }
    navigation.composable<ZOOMLive> { homeDestination32(navController, this, it) }
    navigation.composable<DesktopLogin> { homeDestination33(navController, this, it) }
}
