/*
 * Builds the app's root UI: a themed scaffold that hosts the navigation graph, with a connectivity
 * banner laid over its bottom-left corner. One StatusViewModel drives start-up. App obtains it
 * from Koin and passes it down, and AppContent starts initialization and forwards push tokens to
 * it. MidaLioNavigation reacts to its status and security-check flows by replacing the whole back
 * stack with the update, auth, no-internet or, after a granted check, home destination. The splash
 * start destination falls back to the no-internet screen if nothing replaces it within a minute,
 * and auth events from AuthManager can reset navigation at any time.
 */
package com.midalio

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import norderio.videoplayer.util.isDesktop
import com.midalio.auth.authGraph
import com.midalio.home.homeGraph
import com.midalio.theme.MidaLioTheme
import com.mmk.kmpnotifier.notification.NotifierManager
import com.selvario.auth.AuthGraph
import com.selvario.auth.NoInternetConnection
import com.selvario.auth.Splash
import com.selvario.components.button.SButton
import com.selvario.components.image.SImageView
import com.selvario.components.internet.ConnectivityStatusView
import com.selvario.components.text.STextView
import com.selvario.home.HomeGraph
import com.selvario.home.SecurityBreach
import com.selvario.home.UpdateAvailable
import com.selvario.constant.PrefAction
import com.selvario.network.di.AuthManager
import com.selvario.network.socket.SocketManager
import com.selvario.status.StatusResponseEvent
import com.selvario.status.StatusViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.presentation_logo_vertical
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
@Preview
fun App() {
    // The instance is passed explicitly through AppContent to MidaLioNavigation, so connectivity,
    // start-up status and the security check all read from the same view model.
    val mainViewModel = koinViewModel<StatusViewModel>()
    MidaLioTheme {
        AppContent(viewModel = mainViewModel)

    }
}

@Composable
private fun AppContent(viewModel: StatusViewModel) {
    // Feeds the banner drawn at the bottom of the screen; collectAsStateWithLifecycle pauses
    // collection while the lifecycle is below STARTED.
    val connectivityStatus by viewModel.connectivityStatus.collectAsStateWithLifecycle()

    // Keyed on Unit, so initialization starts once when AppContent enters composition and is not
    // restarted by recomposition; its outcome arrives through the status flow that
    // MidaLioNavigation watches.
    LaunchedEffect(Unit) {
        viewModel.initializeApp()
    }
    // remember keeps a single listener object across recompositions, so the same instance is what
    // reaches addListener; its only job is to forward refreshed push tokens to the view model.
    val listener = remember {
        object : NotifierManager.Listener {
            override fun onNewToken(token: String) {
                viewModel.sendNewToken(token)
            }
        }
    }
    NotifierManager.addListener(listener)
    Scaffold(containerColor = MaterialTheme.colorScheme.surfaceContainerHighest) {
        // Box draws its children in order, so the connectivity banner sits on top of the
        // navigation content, aligned bottom-left.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            MidaLioNavigation(mainViewModel = viewModel)
            ConnectivityStatusView(connectivityStatus, modifier = Modifier.align(Alignment.BottomStart))
        }
    }
}

@Composable
fun MidaLioNavigation(mainViewModel: StatusViewModel = koinViewModel()) {
    val navController = rememberNavController()
    val isDesktop = isDesktop()
    // status decides where start-up goes; securityCheckState only matters once OnGoHomeScreen has
    // started a check.
    val statusState by mainViewModel.status.collectAsStateWithLifecycle()
    val securityCheckState by mainViewModel.securityCheckState.collectAsStateWithLifecycle()

    val authEvent = AuthManager.authEvent
    val prefAction = koinInject<PrefAction>()
    val socketManager = koinInject<SocketManager>()

    LaunchedEffect(authEvent) {
        // Ends the session and sends the user back to the auth flow when an auth event arrives.
        AuthManager.authEvent.collect(AuthNavigationCollector(navController, prefAction, socketManager))
    }

    // Keyed on statusState, so each new status value runs this block once, and a value equal to
    // the previous one does not run it again. Every branch that navigates pops the whole graph,
    // replacing whatever was showing, the splash included.
    LaunchedEffect(statusState) {
        when (statusState) {
            StatusResponseEvent.OnGoUpdateAvailableScreen -> {
                navController.navigateToUpdate()
            }

            StatusResponseEvent.OnGoAuthScreen -> {
                navController.navigateToAuth()
            }

            // Home is not opened here: the user reaches it only when the security check effect
            // below reports Granted.
            StatusResponseEvent.OnGoHomeScreen -> {
                mainViewModel.startSecurityCheck()
            }

            // No internet and a general error both lead to the same retry screen.
            StatusResponseEvent.NoInternetConnectionScreen, StatusResponseEvent.GotError -> {
                navController.navigateToStatusError()
            }

            else -> {}
        }
    }
    // null means no check result is available yet, so nothing happens until Granted or Denied
    // arrives.
    LaunchedEffect(securityCheckState) {
        when (securityCheckState) {
            SecurityCheckResult.Granted -> {
                navController.navigateToHome()
            }

            SecurityCheckResult.Denied -> {
                navController.navigateToSecurityBreach()
            }

            null -> {}
        }
    }
    // On desktop every transition is a 50 ms fade; elsewhere screens slide by a quarter of the
    // container width over 350 ms while fading over 200 ms. With a 1080 px wide container, a new
    // screen enters from 270 px to the right while the old one leaves toward 270 px on the left;
    // back navigation mirrors both directions.
    NavHost(
        navController = navController,
        startDestination = Splash,
        enterTransition = {
            if (isDesktop) fadeIn(tween(50))
            else slideInHorizontally(tween(350)) { it / 4 } + fadeIn(tween(200))
        },
        exitTransition = {
            if (isDesktop) fadeOut(tween(50))
            else slideOutHorizontally(tween(350)) { -it / 4 } + fadeOut(tween(200))
        },
        popEnterTransition = {
            if (isDesktop) fadeIn(tween(50))
            else slideInHorizontally(tween(350)) { -it / 4 } + fadeIn(tween(200))
        },
        popExitTransition = {
            if (isDesktop) fadeOut(tween(50))
            else slideOutHorizontally(tween(350)) { it / 4 } + fadeOut(tween(200))
        }
    ) {
        composable<NoInternetConnection> {
            val uriHandler = LocalUriHandler.current
            // rememberSaveable keeps the flag across configuration changes, so rotating mid-retry
            // does not re-enable the button; nothing in this block sets it back to false.
            var isRetrying by rememberSaveable { mutableStateOf(false) }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Spacer(Modifier.height(52.dp))
                SImageView(
                    painter = painterResource(Res.drawable.presentation_logo_vertical),
                    modifier = Modifier
                        .width(300.dp)
                        .height(100.dp)
                        .padding(bottom = 16.dp),
                    contentDescription = "Lex Nepal Logo",
                    contentScale = ContentScale.Fit,
                )

                STextView(
                    text = "Issue with your Internet Connection",
                    modifier = Modifier.padding(12.dp),
                    style = MaterialTheme.typography.displayLarge,
                    color = MaterialTheme.colorScheme.error,
                )

                STextView(
                    text = "Please make sure you have a stable internet connection and try opening the app again.",
                    modifier = Modifier.padding(12.dp)
                )

                Spacer(Modifier.height(12.dp))
                val buttonText = if (isRetrying) "Retrying..." else "Retry"
                // Setting isRetrying before calling retryStatusCheck switches the label to
                // "Retrying..." and disables the button, so further taps do not start more checks.
                SButton(
                    text = buttonText,
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        isRetrying = true
                        mainViewModel.retryStatusCheck()
                    },
                    isEnabled = !isRetrying,
                )
            }
        }

        // If no status event has replaced the splash before the timeout, the user is sent to the
        // no-internet screen, where Retry asks the view model to check again.
        composable<Splash> {
            SplashScreen(
                onTimeout = {
                    navController.navigateToStatusError()
                }
            )
        }
        // The update and security-breach destinations are opened only through the stack-clearing
        // helpers below.
        composable<UpdateAvailable>(content = ComposableSingletonsAppKt.updateAvailableScreen)
        composable<SecurityBreach>(content = ComposableSingletonsAppKt.securityBreachScreen)
        // The nested auth and home graphs receive the controller so their own screens can
        // navigate; AuthGraph and HomeGraph are the routes the helpers below target.
        authGraph(navController)
        homeGraph(navController)
    }
}
@Composable
private fun SplashScreen(
    onTimeout: () -> Unit
) {
    var showTimeout by rememberSaveable { mutableStateOf(false) }
    // 60 * 1000 ms is 60 seconds. The effect is cancelled if the splash leaves composition first,
    // for example when a status event pops it, so the timeout fires only while the splash is still
    // shown.
    LaunchedEffect(Unit) {
        delay(60 * 1000)
        showTimeout = true
    }
    if (showTimeout) {
        // Calling onTimeout inside an effect keeps navigation out of the composition pass itself,
        // and the Unit key limits it to one call while showTimeout stays true and this screen
        // stays composed.
        LaunchedEffect(Unit) { onTimeout() }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SImageView(
            painter = painterResource(Res.drawable.presentation_logo_vertical),
            modifier = Modifier
                .width(200.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Popping the whole graph inclusively removes the splash screen, or the no-internet screen a retry
 * leaves from, so pressing back from the target screen does not return to it. The navigate helpers
 * below follow the same rule.
 */
private fun NavController.navigateToAuth() {
    navigate(AuthGraph) {
        popUpTo(graph.id) { inclusive = true }
    }
}

/**
 * Shared by the error branches of the status effect and by the splash timeout.
 */
private fun NavController.navigateToStatusError() {
    navigate(NoInternetConnection) {
        popUpTo(graph.id) { inclusive = true }
    }
}

/**
 * Called only after a Granted security result.
 */
private fun NavController.navigateToHome() {
    navigate(HomeGraph) {
        popUpTo(graph.id) { inclusive = true }
    }
}

private fun NavController.navigateToUpdate() {
    navigate(UpdateAvailable) {
        popUpTo(graph.id) { inclusive = true }
    }
}

private fun NavController.navigateToSecurityBreach() {
    navigate(SecurityBreach) {
        popUpTo(graph.id) { inclusive = true }
    }
}
