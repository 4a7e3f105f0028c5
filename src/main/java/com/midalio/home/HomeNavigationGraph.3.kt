/*
 * Lets the home screens move between destinations through typed route objects. Private
 * NavController extensions each wrap their arguments in one route class and hand it to
 * defaultNavigate. NavGraphBuilder extensions register composable destinations keyed by route
 * type. Each registered screen gets plain lambdas rather than the controller, and every lambda
 * either calls a navigation step or pops the back stack, so screens stay unaware of the graph.
 */
package com.midalio.home

import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable
import com.midalio.home.courselist.PackageListScreen
import com.midalio.home.performance.PerformanceScreen
import com.midalio.home.testtopic.TestTopicScreen
import com.midalio.home.topic.TopicScreen
import com.selvario.home.CategoryFirst
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.Description
import com.selvario.home.HomeGraph
import com.selvario.home.NewCategorySecond
import com.selvario.home.Notice
import com.selvario.home.NoticeList
import com.selvario.home.PDF
import com.selvario.home.PackageList
import com.selvario.home.Performance
import com.selvario.home.Policies
import com.selvario.home.SelectPayment
import com.selvario.home.TestInstruction
import com.selvario.home.TestList
import com.selvario.home.TestTopic
import com.selvario.home.Topic
import com.selvario.home.Video
import com.selvario.home.ZOOMLive

// Removes the whole home graph, including its start destination, from the back stack.
private fun NavOptionsBuilder.homeGraphOptions() {
    popUpTo(HomeGraph) { inclusive = true }
}

/**
 * isPurchased is nullable and goes into the route unchanged, so null stays a separate value from
 * false for the CategoryFirst screen.
 */
private fun NavController.navigateToCategoryFirst(
    courseId: String,
    courseName: String,
    isPurchased: Boolean?
) {
    defaultNavigate(CategoryFirst(courseId, courseName, isPurchased))
}

private fun NavController.navigateToNewCategorySecond(
    courseId: String,
    subCourseId: String,
    subCourseName: String
) {
    defaultNavigate(NewCategorySecond(courseId, subCourseId, subCourseName))
}

private fun NavController.navigateToVideo(id: String, video: String) {
    defaultNavigate(Video(id, video))
}

private fun NavController.navigateToPdf(pdfName: String, pdfUrl: String) {
    defaultNavigate(PDF(pdfName, pdfUrl))
}

private fun NavController.navigateToNotice(
    title: String,
    image: String
) {
    defaultNavigate(Notice(title, image))
}

private fun NavController.navigateToPolicies(
    policyId: Int
) {
    defaultNavigate(Policies(policyId))
}

private fun NavController.navigateToNoticeList(
    title: String
) {
    defaultNavigate(NoticeList(title))
}

/**
 * A null packageId is forwarded as is, so the Performance route can be opened without a package.
 */
private fun NavController.navigateToPerformance(
    packageId: String?
) {
    defaultNavigate(Performance(packageId))
}

private fun NavController.navigateToPackageList(
    categoryId: String
) {
    defaultNavigate(PackageList(categoryId))
}

/**
 * Only courseId is required; the package id, name and image may all be null when the Topic route
 * is built.
 */
private fun NavController.navigateToTopic(
    packageId: String?,
    courseId: String,
    packageName: String?,
    packageImage: String?
) {
    defaultNavigate(Topic(packageId, courseId, packageName, packageImage))
}

private fun NavController.navigateToCategoryWiseLaws(
    lawCategoryId: String,
    lawCategoryTitle: String
) {
    defaultNavigate(CategoryWiseLaws(lawCategoryId, lawCategoryTitle))
}

/**
 * All seven values go into SelectPayment by position, so this argument order must match the
 * route's constructor order or values land in the wrong fields.
 */
private fun NavController.navigateToSelectPayment(
    idBuy: String,
    product: String,
    tempPrice: String,
    validity: String,
    period: String,
    description: String,
    shouldReturnToActivityResult: Boolean
) {
    defaultNavigate(
        SelectPayment(idBuy, product, tempPrice, validity, period, description, shouldReturnToActivityResult)
    )
}

private fun NavController.navigateToTestTopic(
    courseId: String,
    courseName: String
) {
    defaultNavigate(TestTopic(courseId, courseName))
}

private fun NavController.navigateToTestInstruction(
    courseId: String
) {
    defaultNavigate(TestInstruction(courseId))
}

private fun NavController.navigateToZoomLive(zoomUrl: String) {
    defaultNavigate(ZOOMLive(zoomUrl))
}

private fun NavController.navigateToDescription(packageId: String) {
    defaultNavigate(Description(packageId))
}

private fun NavGraphBuilder.performanceDestination(
    navController: NavController,
) {
    // The destination is matched by route type, so any Performance object, whatever its packageId,
    // opens this screen; the back action pops one entry instead of going to a fixed route.
    composable<Performance> {
        PerformanceScreen(
            upPress = { navController.popBackStack() },
        )
    }
}

private fun NavGraphBuilder.packageListDestination(
    navController: NavController,
) {
    composable<PackageList> {
        // The payment callback forwards each value by name, so the helper's parameter order cannot
        // swap them, though the callback's own parameter order still decides which value is which.
        PackageListScreen(
            navigateToSelectPayment = {
                idBuy,
                product,
                tempPrice,
                validity,
                period,
                description,
                shouldReturnToActivityResult,
                ->
                navController.navigateToSelectPayment(
                    idBuy = idBuy,
                    product = product,
                    tempPrice = tempPrice,
                    validity = validity,
                    period = period,
                    description = description,
                    shouldReturnToActivityResult = shouldReturnToActivityResult,
                )
            },
            navigateToDescription = { packageId ->
                navController.navigateToDescription(packageId)
            },
            upPress = { navController.popBackStack() },
        )
    }
}

private fun NavGraphBuilder.topicDestination(navController: NavController) {
    composable<Topic> {
        // Builds NewCategorySecond here with the screen's fourth type value, which
        // navigateToNewCategorySecond cannot supply because it takes only three.
        TopicScreen(
            navigateToNewCategorySecond = { courseId, subCourseId, subCourseName, type ->
                navController.defaultNavigate(
                    NewCategorySecond(courseId, subCourseId, subCourseName, type)
                )
            },
            upPress = { navController.popBackStack() },
        )
    }
}

private fun NavGraphBuilder.testTopicDestination(
    navController: NavController,
) {
    composable<TestTopic> {
        // Uses navController.navigate directly rather than defaultNavigate, so the TestList route
        // is pushed with whatever defaults navigate itself uses.
        TestTopicScreen(
            onNavigateToTestList = { courseId, subCourseId, subCourseName ->
                navController.navigate(
                    TestList(courseId, subCourseId, subCourseName)
                )
            },
            upPress = { navController.popBackStack() },
        )
    }
}
