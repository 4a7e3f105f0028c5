/*
 * Connects four Compose screens to a NavController by turning each screen's callbacks into
 * navigation calls. Each route builds its lambdas inside remember keyed on navController, so
 * recomposition keeps the same callback instances until the controller changes. Most forward moves
 * go through defaultNavigate with a typed route object. Some callbacks pop entries, either to
 * replace a screen or to hand a result back to the previous screen.
 */
package com.midalio.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.midalio.home.payment.SelectPaymentScreen
import com.midalio.home.test.TestInstructionScreen
import com.midalio.home.testlist.TestListScreen
import com.midalio.home.video.NewVideoScreen
import com.selvario.home.ChapterTest
import com.selvario.home.Description
import com.selvario.home.LiveChapterTest
import com.selvario.home.PDF
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestScore
import com.selvario.home.Video

@Composable
fun NewVideoRoute(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    NewVideoScreen(
        onVideoClick = remember(navController) {
            { courseName, videoUrl ->
                navController.navigate(Video(courseName, videoUrl)) {
                    // Replace the current screen; skip popping when it has no route
                    popUpTo(navController.currentBackStackEntry?.destination?.route ?: return@navigate) {
                        // Inclusive also removes the entry that was current at click time, so Back
                        // from Video skips that screen. When there is no route, return@navigate
                        // leaves only this options block, and the navigate call still runs.
                        inclusive = true
                    }
                }
            }
        },
        onPdfClick = remember(navController) {
            { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            }
        },
        onDescriptionClick = remember(navController) {
            { id ->
                navController.defaultNavigate(Description(id))
            }
        },
        onBackClicked = remember(navController) { { navController.popBackStack() } }
    )
}

@Composable
fun SelectPaymentRoute(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // The result is handed back through the previous entry's savedStateHandle under
    // "paymentResult", so the screen below can read it once it is on top again. If there is no
    // previous entry, the set is skipped but the pop still happens.
    SelectPaymentScreen(
        onPaymentResult = remember(navController) {
            { isPaymentSuccessed ->
                navController.previousBackStackEntry?.savedStateHandle?.set("paymentResult", isPaymentSuccessed)
                // Popping must come after the set, because afterwards previousBackStackEntry would
                // name a different entry.
                navController.popBackStack()
            }
        }
    )
}

@Composable
fun TestListRoute(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // Opening a test goes to its instructions, and opening a package reuses the same Description
    // route as the video screen.
    TestListScreen(
        onTestListClick = remember(navController) {
            { id ->
                navController.defaultNavigate(TestInstruction(id))
            }
        },
        onPackageClick = remember(navController) {
            { packageId ->
                navController.defaultNavigate(Description(packageId))
            }
        },
        onBackClicked = remember(navController) { { navController.popBackStack() } }
    )
}

@Composable
fun TestInstructionRoute(
    navController: NavController,
    animatedScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry) {
    // In onLastTestScoreClick the screen's isSubmitted becomes viewOnly on TestScore, and topicId
    // moves ahead of it in the argument order.
    TestInstructionScreen(
        onChapterTestClick = remember(navController) {
            { id ->
                navController.defaultNavigate(ChapterTest(id))
            }
        },
        onLiveTestClick = remember(navController) {
            { id, clearBackStack ->
                if(clearBackStack){
                    // With clearBackStack set, TestInstruction and every entry above it are
                    // popped, so Back from the live test does not return to the instructions.
                    navController.navigate(LiveChapterTest(id)) {
                        popUpTo<TestInstruction> {
                            inclusive = true
                        }
                    }
                } else {
                    // Otherwise the instructions stay on the stack below the live test.
                    navController.defaultNavigate(LiveChapterTest(id))
                }
            }
        },
        onLastTestScoreClick = remember(navController) {
            { testId, isSubmitted, topicId ->
                navController.defaultNavigate(TestScore(testId, topicId, viewOnly = isSubmitted))
            }
        },
        onSubjectiveClick = remember(navController) {
            { testId ->
                navController.defaultNavigate(SubjectiveTest(testId))
            }
        },
        onBackClicked = remember(navController) { { navController.popBackStack() } }
    )
}
