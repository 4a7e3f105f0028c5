/*
 * Builds the home destination of a Compose navigation graph by turning each transition that
 * HomeScreen can request into a callback that pushes a typed route onto the given NavController.
 * Each callback is remembered and keyed on navController, so recompositions reuse the same lambda
 * instances until the controller changes. HomeScreen receives only these plain function values and
 * never touches navigation types. The auth callback clears the back stack. Every other callback
 * passes its arguments into a route object and hands it to defaultNavigate.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.selvario.auth.AuthGraph
import com.selvario.home.DesktopLogin
import com.selvario.home.Leaderboard
import com.selvario.home.Profile
import com.selvario.home.TransactionList

/**
 * The AnimatedContentScope receiver means this can only be called from inside an animated content
 * block, such as a navigation destination's content lambda.
 */
@Composable
fun AnimatedContentScope.HomeScreenDestination(
    navController: NavController,
    backStackEntry: NavBackStackEntry
) {
    // Keying remember on navController keeps this lambda stable across recompositions and rebuilds
    // it when a different controller arrives, so the closure never keeps calling an old
    // controller.
    val onNavigateToAuth = remember(navController) {
        {
            // Navigating to AuthGraph while popping up to the root graph's id, with inclusive set,
            // removes every entry in the graph, the root included. Back from auth then has no home
            // screen to return to.
            navController.navigate(AuthGraph) {
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
                // launchSingleTop stops a second auth entry from stacking on top if the callback
                // fires twice, for example after a double tap.
                launchSingleTop = true
            }
            // The trailing Unit makes the lambda's inferred return type Unit, whatever the
            // preceding call returns. The same pattern is repeated in every callback below.
            Unit
        }
    }
    val onNavigateToProfile = remember(navController) {
        {
            navController.defaultNavigate(Profile)
            Unit
        }
    }
    // The three arguments are copied by name into TrainingPageRoute, so the isLocked flag travels
    // to the training page as part of the route.
    val onNavigateToTrainingPage = remember(navController) {
        { id: String, title: String, isLocked: Boolean ->
            navController.defaultNavigate(
                TrainingPageRoute(moduleId = id, moduleTitle = title, isLocked = isLocked)
            )
            Unit
        }
    }
    val onNavigateToScanQr = remember(navController) {
        { id: String, title: String, trainerId: String ->
            navController.defaultNavigate(
                ScanQrRoute(batchId = id, batchTitle = title, trainerId = trainerId)
            )
            Unit
        }
    }
    // CoursePageRoute is built positionally, so the lambda's (trainerId, courseId) order must
    // match the route's constructor order.
    val onNavigateToCoursePage = remember(navController) {
        { trainerId: String, courseId: String ->
            navController.defaultNavigate(
                CoursePageRoute(trainerId, courseId)
            )
            Unit
        }
    }
    val onNavigateToResultPage = remember(navController) {
        { id: String, title: String ->
            navController.defaultNavigate(
                ResultPageRoute(batchId = id, batchTitle = title)
            )
            Unit
        }
    }
    val onNavigateToAllMarks = remember(navController) {
        { moduleId: String, enrollmentId: String ->
            navController.defaultNavigate(
                AllMarksRoute(moduleId = moduleId, enrollmentId = enrollmentId)
            )
            Unit
        }
    }
    // This callback takes an Int rather than a String, for example invoking it with 2 pushes
    // IntermediateExamsListRoute(moduleIndex = 2).
    val onNavigateToIntermediateExamsList = remember(navController) {
        { index: Int ->
            navController.defaultNavigate(
                IntermediateExamsListRoute(moduleIndex = index)
            )
            Unit
        }
    }
    val onNavigateToMarksheetPage = remember(navController) {
        { enrollmentId: String ->
            navController.defaultNavigate(MarksheetPageRoute(enrollmentId = enrollmentId))
            Unit
        }
    }
    val onNavigateToDesktopLogin = remember(navController) {
        {
            navController.defaultNavigate(DesktopLogin)
            Unit
        }
    }
    val onNavigateToTransactionList = remember(navController) {
        {
            navController.defaultNavigate(TransactionList)
            Unit
        }
    }
    val onNavigateToLeaderboard = remember(navController) {
        {
            navController.defaultNavigate(Leaderboard)
            Unit
        }
    }
    val onNavigateToLessonPage = remember(navController) {
        { enrollmentId: String ->
            navController.defaultNavigate(LessonPageRoute(enrollmentId))
            Unit
        }
    }
    val onNavigateToQuizPage = remember(navController) {
        { enrollmentId: String ->
            navController.defaultNavigate(QuizPageRoute(enrollmentId))
            Unit
        }
    }
    // Despite its name, this callback does not open the URL itself. It pushes PdfViewerRoute
    // carrying the url, title, fileName and source strings.
    val onOpenUrl = remember(navController) {
        { url: String, title: String, fileName: String, source: String ->
            navController.defaultNavigate(
                PdfViewerRoute(url = url, title = title, fileName = fileName, source = source)
            )
            Unit
        }
    }
    // The first argument becomes enrollmentId and the second becomes nextFinalExamId, so callers
    // must pass them in that order.
    val onNavigateToFinalExam = remember(navController) {
        { id: String, finalExamId: String ->
            navController.defaultNavigate(
                FinalExamPageRoute(
                    enrollmentId = id,
                    nextFinalExamId = finalExamId
                )
            )
            Unit
        }
    }
    // All seven values are positional, and six of them are Strings. Swapping two of them at a call
    // site still compiles but sends the wrong values. The tokens and userId travel inside the
    // route object.
    val onNavigateToWebView = remember(navController) {
        { url: String, title: String, source: String, authToken: String, refreshToken: String, userId: String, isAuthenticated: Boolean ->
            navController.defaultNavigate(
                WebViewRoute(
                    url = url,
                    title = title,
                    source = source,
                    authToken = authToken,
                    refreshToken = refreshToken,
                    userId = userId,
                    isAuthenticated = isAuthenticated
                )
            )
            Unit
        }
    }
    // Arguments go in the order (moduleId, enrollmentId), which is the same order
    // onNavigateToAllMarks uses.
    val onNavigateToAttempts = remember(navController) {
        { moduleId: String, enrollmentId: String ->
            navController.defaultNavigate(AttemptsRoute(moduleId = moduleId, enrollmentId = enrollmentId))
            Unit
        }
    }
    val onNavigateToProject = remember(navController) {
        { trainerId: String ->
            navController.defaultNavigate(ProjectRoute(trainerId = trainerId))
            Unit
        }
    }
    // The appName string is the only data RatingRoute receives.
    val onNavigateToRatings = remember(navController) {
        { appName: String ->
            navController.defaultNavigate(RatingRoute(appName = appName))
            Unit
        }
    }
    val onNavigateToCertification = remember(navController) {
        { trainerId: String ->
            navController.defaultNavigate(CertificationRoute(trainerId = trainerId))
            Unit
        }
    }

    // HomeScreen receives all 21 callbacks by name, so reordering them here has no effect, but
    // every remembered value must still be passed through.
    HomeScreen(
        onNavigateToAuth = onNavigateToAuth,
        onNavigateToProfile = onNavigateToProfile,
        onNavigateToTrainingPage = onNavigateToTrainingPage,
        onNavigateToScanQr = onNavigateToScanQr,
        onNavigateToCoursePage = onNavigateToCoursePage,
        onNavigateToResultPage = onNavigateToResultPage,
        onNavigateToAllMarks = onNavigateToAllMarks,
        onNavigateToIntermediateExamsList = onNavigateToIntermediateExamsList,
        onNavigateToMarksheetPage = onNavigateToMarksheetPage,
        onNavigateToDesktopLogin = onNavigateToDesktopLogin,
        onNavigateToTransactionList = onNavigateToTransactionList,
        onNavigateToLeaderboard = onNavigateToLeaderboard,
        onNavigateToLessonPage = onNavigateToLessonPage,
        onNavigateToQuizPage = onNavigateToQuizPage,
        onOpenUrl = onOpenUrl,
        onNavigateToFinalExam = onNavigateToFinalExam,
        onNavigateToWebView = onNavigateToWebView,
        onNavigateToAttempts = onNavigateToAttempts,
        onNavigateToProject = onNavigateToProject,
        onNavigateToRatings = onNavigateToRatings,
        onNavigateToCertification = onNavigateToCertification
    )
}
