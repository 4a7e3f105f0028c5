package com.midalio

import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.navigation.navigation
import com.selvario.auth.AuthGraph
import com.selvario.auth.Login
import com.selvario.home.Home
import com.selvario.home.HomeGraph
import com.selvario.StandInApp
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.di.AuthManager
import com.selvario.status.StatusResponseEvent
import com.selvario.status.StatusViewModel
import java.lang.reflect.InvocationTargetException
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking

class AppStatusTest {

    /** The first screen, as App's status effects read it: no token → auth; a kept token → security check → home. */
    @Test
    fun statusSendsToAuthWithoutTokenAndHomeThroughTheSecurityCheckWithOne() {
        runBlocking { StandInApp.koin.get<SLocalStoreRepository>().saveData("token", "") }
        val noToken = StandInApp.koin.get<StatusViewModel>()
        noToken.retryStatusCheck()
        StandInApp.await("auth status") { noToken.status.value == StatusResponseEvent.OnGoAuthScreen }

        StandInApp.signIn()
        val withToken = StandInApp.koin.get<StatusViewModel>()
        withToken.retryStatusCheck()
        StandInApp.await("home status") { withToken.status.value == StatusResponseEvent.OnGoHomeScreen }
        assertNull(withToken.securityCheckState.value)
        withToken.startSecurityCheck()
        StandInApp.await("security check") { withToken.securityCheckState.value == SecurityCheckResult.Granted }
    }

    /** A 401 anywhere at home sends the user to Login through the collector App.kt runs. */
    @Test
    fun authFailureAtHomeOpensLogin() = onMainThread {
        val nav = NavHostController()
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        nav.graph = nav.createGraph(startDestination = HomeGraph) {
            navigation<HomeGraph>(startDestination = Home) { composable<Home> {} }
            navigation<AuthGraph>(startDestination = Login) { composable<Login> {} }
        }
        runBlocking {
            AuthNavigationCollector(nav).emit(true)
            assertEquals(Login::class.qualifiedName, nav.currentDestination!!.route)
            assertEquals(1, nav.currentBackStack.value.count { it.destination.route == Login::class.qualifiedName })
            assertNull(AuthManager.authEvent.value)
        }
    }

    private fun onMainThread(block: () -> Unit) {
        try {
            SwingUtilities.invokeAndWait(block)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }
}
