/*
 * Tests the profile screen through navigation and the leaderboard through paging, both for the
 * student that init signs in. The first test hosts profileDestination in a NavHost whose other
 * destinations are bare texts, so each arrival shows up as text. The second adds thirteen students
 * with attempts to the server state, scrolls the leaderboard to its end and checks the loaded
 * items.
 */
package com.midalio.home.profile

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.midalio.home.profileDestination
import com.midalio.home.leaderboard.LeaderboardScreen
import com.selvario.StandInApp
import com.selvario.home.Dashboard
import com.selvario.home.DesktopLogin
import com.selvario.home.Profile
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import kotlin.test.Test
import kotlin.test.assertEquals
import standin.server.Attempt
import standin.server.StudentRecord

@OptIn(ExperimentalTestApi::class)
class ProfilePagesTest {
    /**
     * Runs for each test instance and registers a new mobile number each time, because register
     * advances its counter.
     */
    init { StandInApp.signIn(StandInApp.register("Ram Adhikari")) }

    @Test
    fun `the profile opened from the avatar goes back and opens desktop login`() = runComposeUiTest {
        setContent {
            val nav = rememberNavController()
            NavHost(nav, startDestination = Dashboard) {
                // Draws only a clickable text that navigates to Profile, which gives the test a
                // way to open the profile.
                composable<Dashboard> { Text("Avatar", Modifier.clickable { nav.navigate(Profile) }) }
                composable<Profile> { profileDestination(nav, this, it) }
                composable<DesktopLogin> { Text("Desktop login") }
            }
        }
        // Clicks as semantics actions: navigation runs on the UI thread.
        onNodeWithText("Avatar").performSemanticsAction(SemanticsActions.OnClick)
        // Going back and then opening Profile again shows that the back button returned to
        // Dashboard.
        onNodeWithContentDescription("Go Back").performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithText("Avatar").performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithText("Log in on another desktop").performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithText("Desktop login").assertExists()
    }

    @Test
    fun `the leaderboard scrolls through thirteen students, each once`() = runComposeUiTest {
        val names = (1..13).map { "Ranked $it" }
        StandInApp.server.state.change {
            names.forEachIndexed { i, name ->
                students += StudentRecord("st-$i", name, "+977", "97000000$i")
                // The fifth value, 20f - i, falls from 20 for Ranked 1 to 8 for Ranked 13; the
                // assertion below expects the names back in this order.
                attempts += Attempt("at-$i", "st-$i", "test-live", emptyMap(), 20f - i, 20f, 0, 0, 0, 60)
            }
        }
        val vm = StandInApp.viewModel<LeaderboardViewModel>()
        setContent { LeaderboardScreen(vm) }
        waitUntil(timeoutMillis = 10_000) { vm.leaderboardPagingState.value.items.size >= 13 }
        // Scrolling to the last name takes the list to its end; the equality below then fails on
        // any missing, repeated or reordered student.
        onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("Ranked 13"))
        waitForIdle()
        assertEquals(names, vm.leaderboardPagingState.value.items.map { it.student?.fullName })
    }
}
