/*
 * Tests the start-up status flow, the handling of a 401 and a guest's home against StandInApp,
 * whose Koin graph and stored token every test reaches. Each test first sets or signs in a token,
 * because the status, home and study-list results follow from it. It then drives view models, a
 * repository or the auth collector directly and waits on their state.
 */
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
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.repository.HomeRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.di.AuthManager
import com.selvario.status.StatusRepository
import com.selvario.status.StatusResponseEvent
import com.selvario.status.StatusViewModel
import java.lang.reflect.InvocationTargetException
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class AppStatusTest {

    /** The first screen, as App's status effects read it: no token → auth; a kept token → security check → home. */
    @Test
    fun statusSendsToAuthWithoutTokenAndHomeThroughTheSecurityCheckWithOne() {
        runBlocking { StandInApp.koin.get<SLocalStoreRepository>().saveData("token", "") }
        val noToken = StandInApp.koin.get<StatusViewModel>()
        noToken.retryStatusCheck()
        // The status is set asynchronously after retryStatusCheck, so the test polls for it
        // instead of asserting at once.
        StandInApp.await("auth status") { noToken.status.value == StatusResponseEvent.OnGoAuthScreen }

        StandInApp.signIn()
        val withToken = StandInApp.koin.get<StatusViewModel>()
        withToken.retryStatusCheck()
        StandInApp.await("home status") { withToken.status.value == StatusResponseEvent.OnGoHomeScreen }
        // Reaching home does not start the security check; its state stays null until
        // startSecurityCheck is called.
        assertNull(withToken.securityCheckState.value)
        withToken.startSecurityCheck()
        StandInApp.await("security check") { withToken.securityCheckState.value == SecurityCheckResult.Granted }
    }

    /** A token refused at start: the status request leaves Login to the 401's collector alone, so one Login opens. */
    @Test
    fun aRefusedTokenAtStartLeavesLoginToTheCollector() = runBlocking {
        StandInApp.koin.get<SLocalStoreRepository>().saveData("token", "refused")
        // Collecting the whole flow shows that the status request emits nothing for the refused
        // token. The 401 appears instead as AuthManager's authEvent set to true, which the
        // collector answers.
        assertEquals(emptyList(), StandInApp.koin.get<StatusRepository>().statusRequest().toList())
        assertEquals(true, AuthManager.authEvent.value)
    }

    /** A 401 anywhere at home ends the session as signing out does and opens Login, through the collector App.kt runs. */
    @Test
    fun authFailureAtHomeSignsOutAndOpensLogin() = onMainThread {
        // A bare controller with empty Home and Login screens gives the collector a real back
        // stack to navigate, starting at home.
        val nav = NavHostController()
        nav.navigatorProvider.addNavigator(ComposeNavigator())
        nav.graph = nav.createGraph(startDestination = HomeGraph) {
            navigation<HomeGraph>(startDestination = Home) { composable<Home> {} }
            navigation<AuthGraph>(startDestination = Login) { composable<Login> {} }
        }
        val store = StandInApp.koin.get<SLocalStoreRepository>()
        runBlocking {
            StandInApp.signIn()
            // A second stored value, so the check below shows that sign-out clears more than the
            // token.
            store.saveData("email", "a@example.com")
            // Hands the collector the same true that a 401 puts into AuthManager's authEvent.
            AuthNavigationCollector(nav, StandInApp.koin.get(), StandInApp.koin.get()).emit(true)
            assertEquals(Login::class.qualifiedName, nav.currentDestination!!.route)
            // Exactly one Login entry is on the back stack, and the signal is reset to null after
            // handling.
            assertEquals(1, nav.currentBackStack.value.count { it.destination.route == Login::class.qualifiedName })
            assertNull(AuthManager.authEvent.value)
            assertEquals(listOf(null, null), listOf(store.getDataSync("token"), store.getDataSync("email")))
        }
    }

    /** A guest's home shows the public catalogue with nothing owned; a student's own pages stay refused. */
    @Test
    fun aGuestGetsThePublicHomeButNoStudentsPage() = runBlocking {
        StandInApp.koin.get<SLocalStoreRepository>().saveData("token", "")
        val home = StandInApp.koin.get<DashboardViewModel>()
        StandInApp.await("guest home") { home.categoriesWithCourses.value != null }
        // distinct() over every course's flag must be exactly [false]. A purchased course fails
        // this, and so does having no courses at all.
        assertEquals(listOf(false), home.categoriesWithCourses.value!!.flatMap { it.courses!! }.map { it.isPurchased }.distinct())
        assertEquals(emptyList(), home.analytics.value)
        // The study list's last emission is an error that carries status 401.
        assertEquals(401, (StandInApp.koin.get<HomeRepository>().getStudyList().last() as ResponseStatus.Error).statusCode)
    }

    /**
     * invokeAndWait runs the block on the Swing event thread and wraps anything it throws in
     * InvocationTargetException. Rethrowing the cause makes an assertion failure report as itself.
     */
    private fun onMainThread(block: () -> Unit) {
        try {
            SwingUtilities.invokeAndWait(block)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }
}
