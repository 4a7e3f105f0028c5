/*
 * Maps each home destination to its screen composable and turns the screen's callbacks into
 * NavController actions. Each destination remembers its callbacks keyed on navController, so they
 * keep their identity across recompositions and are rebuilt only when a different controller is
 * passed. Back callbacks pop the back stack. Forward callbacks build a route object (Solution,
 * Explanation, FullPhoto or Notice) from arguments the screen supplies and hand it to
 * defaultNavigate.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import com.midalio.home.desktoplogin.DesktopLoginScreen
import com.midalio.home.notice.NoticeScreen
import com.midalio.home.noticelist.NoticeListScreen
import com.midalio.home.solution.SolutionScreen
import com.midalio.home.solutionlist.SolutionListScreen
import com.midalio.home.test.explanation.ExplanationScreen
import com.midalio.home.transaction.TransactionListScreen
import com.midalio.home.zoom.ZoomLiveScreen
import com.selvario.home.Explanation
import com.selvario.home.FullPhoto
import com.selvario.home.Notice
import com.selvario.home.Solution

@Composable
private fun ExplanationDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // popBackStack returns a Boolean, so wrapping it in a lambda drops that result to fit the ()
    // -> Unit type. Remembering the lambda hands the screen the same instance on each
    // recomposition.
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ExplanationScreen(onBackClick = onBackClick)
}

@Composable
private fun SolutionListDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The bound reference is a (String) -> Unit. The screen passes the id, so "42" becomes a
    // navigation to Solution("42").
    val onIconButtonClick = remember(navController) { navController::navigateToSolution }
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SolutionListScreen(
        onIconButtonClick = onIconButtonClick,
        onBackClick = onBackClick
    )
}

private fun NavController.navigateToSolution(id: String) {
    defaultNavigate(Solution(id))
}

@Composable
private fun SolutionDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The reference takes the solution and a nullable media value, and navigateToExplanation
    // forwards both unchanged into the Explanation route.
    val onExplanationClick = remember(navController) { navController::navigateToExplanation }
    // Photo clicks go to FullPhoto through the same helper that NoticeDestination uses, so both
    // screens open photos identically.
    val onPhotoClick = remember(navController) { navController::navigateToOtherPhotos }
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    SolutionScreen(
        onExplanationClick = onExplanationClick,
        onPhotoClick = onPhotoClick,
        onBackClick = onBackClick,
    )
}

/**
 * A null media is passed through as null, so Explanation must accept a destination with no media.
 */
private fun NavController.navigateToExplanation(solution: String, media: String?) {
    defaultNavigate(Explanation(solution, media))
}

private fun NavController.navigateToOtherPhotos(id: String) {
    defaultNavigate(FullPhoto(id))
}

@Composable
private fun TransactionDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    TransactionListScreen(onBackClick = onBackClick)
}

@Composable
private fun NoticeDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val onPhotoClick = remember(navController) { navController::navigateToOtherPhotos }
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    NoticeScreen(
        onPhotoClick = onPhotoClick,
        onBackClick = onBackClick,
    )
}

@Composable
private fun NoticeListDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The list screen supplies a title and an image, which the Notice route carries directly
    // instead of an id.
    val onIconButtonClick = remember(navController) { navController::navigateToNotice }
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    NoticeListScreen(
        onIconButtonClick = onIconButtonClick,
        onBackClick = onBackClick,
    )
}

private fun NavController.navigateToNotice(title: String, image: String) {
    defaultNavigate(Notice(title, image))
}

@Composable
private fun ZoomLiveDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    ZoomLiveScreen(onBackClick = onBackClick)
}

@Composable
private fun DesktopLoginDestination(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    val onBackClick: () -> Unit = remember(navController) { { navController.popBackStack() } }
    DesktopLoginScreen(onBackClick = onBackClick)
}

// Navigation options applied by defaultNavigate.
private fun NavOptionsBuilder.defaultBuild() {
    // launchSingleTop stops a second copy of the destination from being pushed when it is already
    // on top. restoreState brings back state that was saved when that destination was popped with
    // saveState.
    launchSingleTop = true; restoreState = true
}
