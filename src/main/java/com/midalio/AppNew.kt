/*
 * Hosts the app's top-level navigation. It starts on the splash screen and moves to the update,
 * security-breach, auth or home destinations when the status view model emits an event. The status
 * flow is collected as lifecycle-aware state, and a LaunchedEffect keyed on that state turns each
 * new event into one navigate call. Every such navigation uses popUpTo(0), so pressing back does
 * not return to splash or the previous screen. The auth and home destinations come from nested
 * graphs that receive the same controller.
 */
package com.midalio

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.midalio.auth.authGraph
import com.midalio.home.homeGraph
import com.selvario.auth.AuthGraph
import com.selvario.auth.Splash
import com.selvario.common.validator.securityCheck
import com.selvario.home.HomeGraph
import com.selvario.home.SecurityBreach
import com.selvario.home.UpdateAvailable
import com.selvario.status.StatusResponseEvent
import com.selvario.status.StatusViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun MidaLioNavigationNew(
    mainViewModel: StatusViewModel = koinViewModel(),
) {
    val navController = rememberNavController()
    // Collected with lifecycle awareness, so new values are applied only while the owner is at
    // least started; null means no status yet and triggers no navigation.
    val responseEvent by mainViewModel.status.collectAsStateWithLifecycle()
    // Last event that already triggered navigation, so the same event is not handled twice
    var currentRouteName by remember { mutableStateOf<StatusResponseEvent?>(null) }

    // Restarts whenever the collected event changes, and a restart cancels any run of this block
    // that is still going.
    LaunchedEffect(responseEvent) {
        responseEvent?.let { event ->
            if (event != currentRouteName) {
                when (event) {
                    is StatusResponseEvent.OnGoUpdateAvailableScreen -> {
                        navController.navigate(UpdateAvailable) {
                            popUpTo(0)
                        }
                    }

                    is StatusResponseEvent.OnGoHomeScreen -> {
                        // The Boolean that securityCheck passes back picks the target: false goes
                        // to SecurityBreach and true goes to HomeGraph.
                        securityCheck {
                            if (!it) {
                                navController.navigate(SecurityBreach) {
                                    popUpTo(0)
                                }
                            } else {
                                navController.navigate(HomeGraph) {
                                    popUpTo(0)
                                }
                            }
                        }
                    }

                    is StatusResponseEvent.OnGoAuthScreen -> {
                        navController.navigate(AuthGraph) {
                            popUpTo(0)
                        }
                    }

                    else -> {}
                }
                // Set for every event that differs from the last one, including those the else
                // branch ignores, so an ignored event also counts as handled.
                currentRouteName = event
            }
        }
    }


    // Forward navigation slides the new screen in from a quarter width to the right while the old
    // one leaves a quarter width to the left, and pop transitions mirror this. On a 1080 px wide
    // screen the offset is 1080 / 4 = 270 px, with the slide lasting 350 ms and the fade 200 ms.
    NavHost(
        navController = navController, startDestination = Splash, enterTransition = {
            slideInHorizontally(
                animationSpec = tween(350),
                initialOffsetX = { fullWidth -> fullWidth / 4 }) +
                    fadeIn(animationSpec = tween(200))
        }, exitTransition = {
            slideOutHorizontally(
                animationSpec = tween(350),
                targetOffsetX = { fullWidth -> -fullWidth / 4 }) +
                    fadeOut(animationSpec = tween(200))
        }, popEnterTransition = {
            slideInHorizontally(
                animationSpec = tween(350),
                initialOffsetX = { fullWidth -> -fullWidth / 4 }) +
                    fadeIn(animationSpec = tween(200))
        }, popExitTransition = {
            slideOutHorizontally(
                animationSpec = tween(350),
                targetOffsetX = { fullWidth -> fullWidth / 4 }) +
                    fadeOut(animationSpec = tween(200))
        }) {
        composable<Splash> {
            SplashScreen()
        }
        composable<UpdateAvailable> {
            UpdateAvailableScreen()
        }
        composable<SecurityBreach> {
            SecurityBreachScreen()
        }
        // The nested graphs get the controller so their own screens can navigate.
        // navigate(AuthGraph) and navigate(HomeGraph) above resolve only because these graphs are
        // declared here.
        authGraph(navController)
        homeGraph(navController)
    }
}
