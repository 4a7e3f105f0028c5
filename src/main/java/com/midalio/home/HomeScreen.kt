/*
 * Builds the signed-in home shell: an adaptive navigation scaffold around a nested NavHost whose
 * destinations are the home tabs. Bar items come from bottomBarRoutes, and tapping one navigates
 * the local controller with back-stack state saved and restored. Each destination writes its own
 * tab index into selectedItem when it composes, and that value drives both the highlight and the
 * choice of selected icon. Callbacks for screens outside the tabs are forwarded unchanged into the
 * child screens, while moves between tabs stay on the local controller.
 */
package com.midalio.home

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteItemColors
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffoldDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.window.core.layout.WindowWidthSizeClass
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.midalio.home.courses.CoursesScreen
import com.midalio.home.dashboard.DashboardScreen
import com.midalio.home.profile.ProfileScreen
import com.midalio.home.study.StudyScreen
import com.selvario.components.text.STextView
import com.selvario.home.Books
import com.selvario.home.Dashboard
import com.selvario.home.Laws
import com.selvario.home.LiveTest
import com.selvario.home.Profile
import com.selvario.home.Store
import com.selvario.home.Study
import com.selvario.home.Test
import com.selvario.home.viewmodel.HomeViewModel
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every navigation callback defaults to a no-op lambda, so a caller can wire only the targets it
 * needs and the rest do nothing.
 */
@Composable
fun HomeScreen(
    goAuthGraph: () -> Unit = {},
    goProfileScreen: () -> Unit = {},
    goCategoryFirstScreen: (title: String, categoryId: String, isFreePackage: Boolean) -> Unit = { _, _, _ -> },
    goSecondScreen: (title: String, categoryId: String, lawGroupId: String) -> Unit = { _, _, _ -> },
    goVideoScreen: (videoId: String, courseTitle: String) -> Unit = { _, _ -> },
    goPDFScreen: (notebookId: String, courseTitle: String) -> Unit = { _, _ -> },
    goNoticeScreen: (noticeUrl: String, courseTitle: String) -> Unit = { _, _ -> },
    goPoliciesScreen: (id: Int) -> Unit = {},
    goNoticeListScreen: (courseId: String) -> Unit = {},
    goDesktopLoginScreen: () -> Unit = {},
    goTransactionListScreen: () -> Unit = {},
    goLeaderboardScreen: () -> Unit = {},
    goPerformanceScreen: (courseId: String?) -> Unit = {},
    goPackageListScreen: (courseId: String) -> Unit = {},
    goTopicScreen: (packageId: String?, courseId: String, packageName: String?, packageImage: String?) -> Unit = { _, _, _, _ -> },
    goCategoryWiseLawsScreen: (courseId: String, lawGroupId: String) -> Unit = { _, _ -> },
    onBuyClicked: (pdfUrl: String, packageId: String, displayPrice: String, rawPrice: String, courseTitle: String, packageDescription: String, isNepa: Boolean) -> Unit = { _, _, _, _, _, _, _ -> },
    goTestTopicScreen: (courseId: String, category: String) -> Unit = { _, _ -> },
    goTestInstructionScreen : (testId: String) -> Unit = {},
    goZoomScreen: (classDescription: String) -> Unit = {},
    goDescriptionScreen: (classDescription: String) -> Unit = {},
    homeViewModel: HomeViewModel = koinViewModel()
) {

    // This controller belongs to HomeScreen alone and holds only the tab destinations declared in
    // the NavHost below, so tab switches never touch any outer back stack.
    val bottomNavController = rememberNavController()
    // Saveable so the highlighted tab survives configuration changes. The default 0 matches the
    // Dashboard start destination. It is written by the destinations rather than by the item
    // onClick, so a switch made from inside a screen, or by going back, still moves the highlight.
    val selectedItem = rememberSaveable { mutableIntStateOf(0) }

    // Adaptive Navigation
    val adaptiveInfo = currentWindowAdaptiveInfo()
    // An expanded width forces a navigation drawer; any other width leaves the choice to
    // calculateFromAdaptiveInfo, which picks a layout from the current window size class.
    val customNavSuiteType =
        if (adaptiveInfo.windowSizeClass.windowWidthSizeClass == WindowWidthSizeClass.EXPANDED) {
            NavigationSuiteType.NavigationDrawer
        } else {
            NavigationSuiteScaffoldDefaults
                .calculateFromAdaptiveInfo(adaptiveInfo)
        }

    // Only the bar colours are customised (primary for the selected icon and text, a surface tone
    // for the indicator); rail and drawer items keep the library defaults. The same object is
    // passed to every item.
    val navigationSuiteItemColor = NavigationSuiteItemColors(
        navigationBarItemColors = NavigationBarItemDefaults.colors(
            selectedIconColor = MaterialTheme.colorScheme.primary,
            selectedTextColor = MaterialTheme.colorScheme.primary,
            indicatorColor = MaterialTheme.colorScheme.surfaceContainerHighest
        ),
        navigationRailItemColors = NavigationRailItemDefaults.colors(),
        navigationDrawerItemColors = NavigationDrawerItemDefaults.colors()
    )

    NavigationSuiteScaffold(
        navigationSuiteItems = {
            bottomBarRoutes.forEachIndexed { index, item ->
                item(
                    selected = selectedItem.intValue == index,
                    onClick = {
                        bottomNavController.navigate(item.route) {
                            // Popping to the start destination keeps the stack from growing with
                            // each tab switch, and saveState keeps the popped tab's state. For
                            // example, Dashboard then Study then Profile leaves only Dashboard and
                            // Profile on the stack, so back returns to Dashboard.
                            popUpTo(bottomNavController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            // Prevents a second copy of the current destination when its own item
                            // is tapped again.
                            launchSingleTop = true
                            // Brings back the state saved for the target tab when it was popped
                            // earlier, instead of starting it fresh.
                            restoreState = true
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(
                                if (index == selectedItem.intValue) {
                                    // Chosen when this item's index equals selectedItem, so the
                                    // filled icon follows whichever destination last wrote the
                                    // index.
                                    item.iconSelected
                                } else {
                                    item.iconUnselected
                                }
                            ),
                            contentDescription = item.name
                        )
                    },
                    label = {
                        STextView(
                            text = item.name,
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color.Unspecified
                        )
                    },
                    colors = navigationSuiteItemColor
                )
            }
        },
        layoutType = customNavSuiteType,
        navigationSuiteColors = NavigationSuiteDefaults.colors(
            navigationBarContainerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
            navigationRailContainerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            navigationDrawerContainerColor = MaterialTheme.colorScheme.surfaceContainerLow
        ),
        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onBackground
    ) {
        // All four transitions are 50 ms fades, so a tab switch looks almost instant whether it
        // goes forward or back.
        NavHost(
            navController = bottomNavController,
            startDestination = Dashboard,
            enterTransition = {
                fadeIn(animationSpec = tween(50))
            },
            exitTransition = {
                fadeOut(animationSpec = tween(50))
            },
            popEnterTransition = {
                fadeIn(animationSpec = tween(50))
            },
            popExitTransition = {
                fadeOut(animationSpec = tween(50))
            }
        ) {
            composable<Dashboard> {
                // Setting the state during composition settles, because the same value is written
                // on every recomposition and writing an equal value does not trigger another one.
                selectedItem.intValue = 0
                DashboardScreen(
                    goAuthGraph = { goAuthGraph() },
                    goCategoryFirstScreen = { title, categoryId, isFreePackage -> goCategoryFirstScreen(title, categoryId,isFreePackage) },
                    goProfileScreen = goProfileScreen,
                    goTestScreen = {
                        bottomNavController.navigate(bottomBarRoutes[2].route) {
                            // These are the same popUpTo, singleTop and restore options the bar
                            // items use, so this shortcut to the route at index 2 of
                            // bottomBarRoutes behaves like tapping that item.
                            popUpTo(bottomNavController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    goVideoScreen = { videoId, courseTitle -> goVideoScreen(videoId, courseTitle) },
                    goNoticeScreen = { imageUrl, courseTitle -> goNoticeScreen(imageUrl, courseTitle) },
                    goPDFScreen = { notebookId, courseTitle -> goPDFScreen(notebookId, courseTitle) },
                    goPerformanceScreen = goPerformanceScreen,
                    goNoticeListScreen = { goNoticeListScreen(it) },
                    goPackageListScreen = goPackageListScreen,
                    goDesktopLoginScreen = goDesktopLoginScreen,
                    onBuyClicked = onBuyClicked,
                    goTestInstructionScreen=goTestInstructionScreen,
                    goZoomScreen= goZoomScreen,
                    goDescriptionScreen = goDescriptionScreen,
                    goTopicScreen = goTopicScreen,
                    goStudyScreen = {
                        bottomNavController.navigate(Study){
                            // This repeats the bar-item options so the shortcut to Study keeps
                            // Dashboard's saved state and restores Study's, just as a tap on the
                            // bar would.
                            popUpTo(bottomNavController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                )
            }
            // Study is index 1 in the bar, so the Dashboard's goStudyScreen shortcut also moves the
            // highlight here.
            composable<Study> {
                selectedItem.intValue = 1
                StudyScreen(goTopicScreen = goTopicScreen, goSecondScreen = goSecondScreen)
            }
            composable<Store> {
            }
            composable<Books> {
            }
            composable<Laws> {
            }
            composable<LiveTest> {
            }
            composable<Test> {
                // Marks index 2 as selected whenever the Test destination is shown, including when
                // it is reached through the Dashboard's goTestScreen shortcut.
                selectedItem.intValue = 2
                CoursesScreen(goTestTopicScreen = goTestTopicScreen)
            }
            composable<Profile> {
                // Marks index 3 as selected whenever the Profile destination is shown.
                selectedItem.intValue = 3
                ProfileScreen(
                    true,
                    goAuthGraph,
                    goPoliciesScreen,
                    goDesktopLoginScreen = goDesktopLoginScreen,
                    goTransactionListScreen = goTransactionListScreen,
                    goLeaderboardScreen = goLeaderboardScreen
                )
            }
        }
    }
}
