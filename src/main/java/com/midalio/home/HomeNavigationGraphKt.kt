/*
 * Registers the home feature's destinations in a Compose navigation graph. Each type-safe route
 * class is mapped to its screen, and each screen's callbacks either push another route or pop the
 * back stack. Routes that carry arguments are decoded with toRoute before their screen is built.
 * Both test screens send their results to TestScore and clear the instruction entry on the way.
 * homeGraph also stores the controller in navHostController when the graph is built.
 */
package com.midalio.home

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.midalio.home.description.FullDescriptionScreen
import com.midalio.home.fullphoto.FullPhotoScreen
import com.midalio.home.score.TestScoreScreen
import com.midalio.home.test.ChapterTestScreen
import com.midalio.home.test.DynamicLiveTestScreen
import com.midalio.home.test.SubjectiveTestScreen
import com.selvario.home.ChapterTest
import com.selvario.home.DynamicLiveTest
import com.selvario.home.Explanation
import com.selvario.home.FullDescription
import com.selvario.home.FullPhoto
import com.selvario.home.Home
import com.selvario.home.PdfView
import com.selvario.home.SolutionList
import com.selvario.home.SubjectiveTest
import com.selvario.home.TestInstruction
import com.selvario.home.TestScore

/**
 * Pushes route after popping every entry above Home, keeping Home itself because inclusive is
 * false. For example, the stack Home, TestScore becomes Home, SolutionList.
 */
fun <T : Any> NavController.defaultNavigate(route: T) {
    navigate(route) {
        popUpTo<Home> {
            inclusive = false
        }
    }
}

@ExperimentalAnimationApi
@ExperimentalSharedTransitionApi
fun NavGraphBuilder.homeGraph(
    navController: NavHostController,
    activityId: String,
    cacheVersion: Int,
) {

    // This shared reference is set on each graph build, so anything reading navHostController only
    // sees this controller after homeGraph has run.
    navHostController = navController
    composable<Explanation> {
        // The solution text and media are read from the route's arguments rather than from any
        // shared state.
        val explanation = it.toRoute<Explanation>()
        ExplanationScreen(explanation.solution, explanation.solutionMedia){
            navController.popBackStack()
        }
    }

    composable<FullDescription> {
        FullDescriptionScreen {
            navController.popBackStack()
        }
    }


    composable<DynamicLiveTest> {
        DynamicLiveTestScreen(
            onSubmit = { testId, cases, isSubmitted, totalTime, topicId, studyQuestionListResponseWrapper,
              testInstruction, subjectId, topicName ->
                navController.navigate(
                    TestScore(
                        testId,
                        topicId,
                        cases, isSubmitted, totalTime, studyQuestionListResponseWrapper
                    )
                ) {
                    // inclusive = true removes TestInstruction as well. So Home, TestInstruction,
                    // DynamicLiveTest becomes Home, TestScore, and back from the score skips the
                    // finished test and its instructions.
                    popUpTo<TestInstruction> {
                        this.inclusive = true
                    }
                }
            },
            onNavigateToExplanation = { text, id ->
                navController.navigate(
                    Explanation(text, id)
                )
            }, onNavigateToFullPhoto = {
                navController.navigate(
                    FullPhoto(it)
                )
            }) {
            navController.popBackStack()
        }
    }
    composable<SubjectiveTest> {
        SubjectiveTestScreen {
            navController.popBackStack()
        }
    }
    composable<ChapterTest> {
        ChapterTestScreen(onNavigateToExplanation = { explanation, mediaUrl ->
            navController.navigate(Explanation(explanation, mediaUrl))
        }, onSubmit = { testId, cases, isSubmitted, totalTime, topicId, studyQuestionListResponseWrapper, testInstruction, subjectId, topicName ->
            navController.navigate(
                TestScore(
                    testId,
                    topicId,
                    cases, isSubmitted, totalTime, studyQuestionListResponseWrapper
                )
            ) {
                // Trims the stack exactly as the live test does, so both test types land on the
                // score screen with the same back behaviour.
                popUpTo<TestInstruction> {
                    this.inclusive = true
                }
            }
        }, onNavigateToFullPhoto = {
            navController.navigate(FullPhoto(it))
        }) {
            navController.popBackStack()
        }
    }
    composable<FullPhoto> {
        FullPhotoScreen {
            navController.popBackStack()
        }
    }
    composable<SolutionList> {
        val solutionList = it.toRoute<SolutionList>()
        // Builds the solutions screen for the route's testUuid. Explanations are pushed on top
        // without popping, so back returns to this list.
        SolutionList(
            uuid = solutionList.testUuid,
            onExplanation = { text, solutionId ->
                navController.navigate(Explanation(text, solutionId))
            },
            onBack = {
                navController.popBackStack()
            })
    }
    composable<TestScore> {
        // Goes through defaultNavigate, so opening the solutions drops the score screen and
        // everything else above Home.
        TestScoreScreen(onNavigateToSolutionList = {
            navController.defaultNavigate(SolutionList(it))
        }) {
            navController.popBackStack()
        }
    }
    composable<PdfView> {
        // The PDF address arrives only through the route object and is handed straight to the
        // viewer.
        val pdfView = it.toRoute<PdfView>()
        PdfViewScreen(pdfView.url) {
            navController.popBackStack()
        }
    }

}
