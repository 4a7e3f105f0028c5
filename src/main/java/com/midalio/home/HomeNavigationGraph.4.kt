/*
 * Registers two type-safe Compose navigation destinations as NavGraphBuilder extensions, each
 * wiring a category screen's callbacks to one shared NavController. Every forward callback builds
 * a route object from the values the screen reports and hands it to defaultNavigate, while back
 * clicks pop the stack. Moving from the first screen to NewCategorySecond only resolves if
 * newCategorySecondDestination is registered in the same graph.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.midalio.home.categories.first.CategoryFirstScreen
import com.midalio.home.categories.newsecond.NewCategorySecondScreen
import com.selvario.home.CategoryFirst
import com.selvario.home.Description
import com.selvario.home.NewCategorySecond
import com.selvario.home.PDF
import com.selvario.home.Performance
import com.selvario.home.TestInstruction
import com.selvario.home.Video

// Category destinations of the home graph; each screen uses its default view models.
fun NavGraphBuilder.categoryFirstDestination(
    navController: NavController
) {
    // The destination is keyed by the CategoryFirst route class, and the back stack entry
    // parameter is not read here.
    composable<CategoryFirst> {

        // Each lambda turns one screen event into one route, so a sub course with courseId 3 and
        // subCourseId 7 becomes NewCategorySecond(3, 7, name); popBackStack's boolean result is
        // ignored.
        CategoryFirstScreen(
            navigateToNewCategorySecondScreen = { courseId, subCourseId, subCourseName ->
                navController.defaultNavigate(NewCategorySecond(courseId, subCourseId, subCourseName))
            },
            navigateToPDF = { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            },
            navigateToTestInstruction = {
                navController.defaultNavigate(TestInstruction(it))
            },
            onPerformanceClick = {
                navController.defaultNavigate(Performance(it))
            },
            onSyllabusClick = {
                navController.defaultNavigate(Description(it))
            },
            navigateToVideo = { id, video ->
                navController.defaultNavigate(Video(id, video))
            },
            onBackClick = { navController.popBackStack() }
        )
    }
}

fun NavGraphBuilder.newCategorySecondDestination(
    navController: NavController
) {
    // This destination repeats the first one's wiring but has no sub course or performance
    // callbacks, so this screen cannot open Performance or a further category level.
    composable<NewCategorySecond> {

        NewCategorySecondScreen(
            navigateToPDF = { pdfName, pdfUrl ->
                navController.defaultNavigate(PDF(pdfName, pdfUrl))
            },
            navigateToTestInstruction = {
                navController.defaultNavigate(TestInstruction(it))
            },
            onSyllabusClick = {
                navController.defaultNavigate(Description(it))
            },
            navigateToVideo = { id, video ->
                navController.defaultNavigate(Video(id, video))
            },
            onBackClick = { navController.popBackStack() }
        )
    }
}
