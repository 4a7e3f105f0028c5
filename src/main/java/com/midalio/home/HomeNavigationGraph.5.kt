/*
 * Registers the home area's destinations in a navigation graph and turns each screen's click
 * callbacks into route navigations. Every navigation goes through defaultNavigate, which sets
 * single-top launching and state restoring, and every back click pops the back stack. The home and
 * bookmark screens get top-level handlers whose NavController argument is fixed in advance with
 * partially1. The category screens get inline lambdas that build the same routes. The home screen
 * reads its state from a Koin-provided view model and reports handled actions back to it.
 */
package com.midalio.home

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import arrow.core.partially1
import com.midalio.home.categories.fourth.CategoryFourthScreen
import com.midalio.home.categories.second.CategorySecondScreen
import com.midalio.home.categories.third.CategoryThirdScreen
import com.selvario.home.Bookmark
import com.selvario.home.CategoryFourth
import com.selvario.home.CategorySecond
import com.selvario.home.CategoryThird
import com.selvario.home.Description
import com.selvario.home.Home
import com.selvario.home.PDF
import com.selvario.home.Question
import com.selvario.home.TestInstruction
import com.selvario.home.Video
import org.koin.compose.viewmodel.koinViewModel

/**
 * Adds five typed destinations, one per route class, all driven by the single NavController passed
 * in by the caller.
 */
fun NavGraphBuilder.homeGraph(
    navController: NavController,
) {
    composable<Home> {
        val homeViewModel = koinViewModel<HomeViewModel>()
        // collectAsState subscribes to the view model's state flow and recomposes HomeScreen on
        // each new value, and the delegate hands the screen a plain value.
        val state by homeViewModel.state.collectAsState()

        // partially1 binds navController as the first argument. For example,
        // ::onTestClick.partially1(navController) becomes a function that takes only the package
        // id.
        HomeScreen(
            state = state,
            onVideoClick = ::onVideoClick.partially1(navController),
            onTestClick = ::onTestClick.partially1(navController),
            onCategoryClick = ::onCategoryClick.partially1(navController),
            onDescriptionClick = ::onDescriptionClick.partially1(navController),
            onFullScreenVideoClick = ::onFullScreenVideoClick,
            onLogoClick = ::onLogoClick,
            onNotificationClick = ::onNotificationClick,
            onPdfClick = ::onPdfClick.partially1(navController),
            onHomeActionHandled = homeViewModel::onHomeActionHandled
        )
    }

    // Reuses the same navigation helpers as the home screen, so a PDF or video opened from
    // bookmarks lands on the same routes.
    composable<Bookmark> {
        BookmarkScreen(
            onQuestionClick = ::onQuestionClick.partially1(navController),
            onPdfClick = ::onPdfClick.partially1(navController),
            onVideoClick = ::onVideoClick.partially1(navController),
            onBackClick = navController::popBackStack
        )
    }

    // The category screens create their own view models through their default parameter
    composable<CategorySecond> {
        // The second category level can open the third level, and can also open content routes
        // directly.
        CategorySecondScreen(
            onPdfClick = { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            },
            onTestClick = {
                navController.defaultNavigate(TestInstruction(it))
            },
            onDescriptionClick = { packageId ->
                navController.defaultNavigate(Description(packageId))
            },
            onCategoryClick = { courseId, subCourseId, subjectId, subCourseName ->
                navController.defaultNavigate(
                    CategoryThird(courseId, subCourseId, subjectId, subCourseName)
                )
            },
            onVideoClick = { id, video ->
                navController.defaultNavigate(Video(id, video))
            },
            onBackClick = {
                navController.popBackStack()
            },
        )
    }
    // Same callbacks as the second level, except that onCategoryClick carries a chapter and leads
    // one level deeper, to CategoryFourth.
    composable<CategoryThird> {
        CategoryThirdScreen(
            onPdfClick = { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            },
            onTestClick = {
                navController.defaultNavigate(TestInstruction(it))
            },
            onDescriptionClick = { packageId ->
                navController.defaultNavigate(Description(packageId))
            },
            onCategoryClick = { courseId, subCourseId, subjectId, chapterId, chapterName ->
                navController.defaultNavigate(
                    CategoryFourth(courseId, subCourseId, subjectId, chapterId, chapterName)
                )
            },
            onVideoClick = { id, video ->
                navController.defaultNavigate(Video(id, video))
            },
            onBackClick = {
                navController.popBackStack()
            },
        )
    }
    // The deepest category level has no onCategoryClick, so from here the user can only open
    // content routes or go back.
    composable<CategoryFourth> {
        CategoryFourthScreen(
            onPdfClick = { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            },
            onTestClick = {
                navController.defaultNavigate(TestInstruction(it))
            },
            onDescriptionClick = { packageId ->
                navController.defaultNavigate(Description(packageId))
            },
            onVideoClick = { id, video ->
                navController.defaultNavigate(Video(id, video))
            },
            onBackClick = {
                navController.popBackStack()
            },
        )
    }
}

private fun onFullScreenVideoClick() {

}

private fun onLogoClick() {

}

private fun onNotificationClick() {

}

/**
 * Works for any route object. launchSingleTop stops a second copy from being stacked when the
 * route is already on top, so tapping the same PDF twice leaves one PDF entry. restoreState brings
 * back state saved earlier for that destination, if there is any.
 */
fun <T : Any> NavController.defaultNavigate(route: T) {
    navigate(route) {
        // Avoid multiple copies of the same destination when
        // reselecting the same item
        launchSingleTop = true

        // Restore state when reselecting a previously selected item
        restoreState = true
    }
}

/**
 * Used only by the bookmark screen.
 */
private fun onQuestionClick(
    navController: NavController,
    questionId: Int,
) {
    navController.defaultNavigate(
        Question(questionId)
    )

}

/**
 * Builds the PDF route with named arguments, so the name and URL cannot be swapped.
 */
private fun onPdfClick(
    navController: NavController,
    pdfName: String,
    pdfUrl: String,
) {
    navController.defaultNavigate(
        PDF(
            pdfName = pdfName,
            pdfUrl = pdfUrl
        )
    )
}

/**
 * Shared by the home and bookmark screens.
 */
private fun onVideoClick(
    navController: NavController,
    videoName: String,
    videoUrl: String
) {
    navController.defaultNavigate(
        Video(
            videoName = videoName,
            videoUrl = videoUrl
        )
    )
}

private fun onTestClick(
    navController: NavController,
    packageId: String
) {
    navController.defaultNavigate(
        TestInstruction(packageId = packageId)
    )
}

/**
 * Picks the category depth from subjectId. With subjectId = "s1" it opens CategoryThird and skips
 * the second level. With subjectId = null it opens CategorySecond without a subject.
 */
private fun onCategoryClick(
    navController: NavController,
    subCourseId: String,
    courseId: String,
    subjectId: String?,
    courseName: String
) {
    // The run branch would also fire if this block returned null. defaultNavigate returns Unit, so
    // only a null subjectId reaches it.
    subjectId?.let {
        navController.defaultNavigate(
            CategoryThird(
                subCourseId = subCourseId,
                courseId = courseId,
                subjectId = subjectId,
                courseName = courseName
            )
        )
    } ?: run {
        navController.defaultNavigate(
            CategorySecond(
                subCourseId = subCourseId,
                courseId = courseId,
                courseName = courseName
            )
        )
    }
}

/**
 * Reached from the home screen. The category screens build the same Description route in their own
 * lambdas.
 */
private fun onDescriptionClick(
    navController: NavController,
    packageId: String
) {
    navController.defaultNavigate(
        Description(packageId = packageId)
    )
}
