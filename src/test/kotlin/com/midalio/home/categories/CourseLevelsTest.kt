package com.midalio.home.categories

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.runComposeUiTest
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.midalio.home.homeGraph
import com.selvario.home.CategoryFirst
import com.selvario.home.HomeGraph
import com.selvario.StandInApp
import com.selvario.home.Performance
import com.selvario.home.TestInstruction
import com.selvario.home.Video
import com.selvario.models.content.TestInformationData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.json.Json

/** The program's home graph against the stand-in: from the dashboard into a package and down its levels. */
@OptIn(ExperimentalTestApi::class)
class CourseLevelsTest {
    init {
        // A short dashboard, so the package's progress is on it without scrolling.
        StandInApp.catalogue = StandInApp.catalogue.let { c ->
            c.copy(notices = emptyList(), meetings = emptyList(), banners = emptyList(), tests = c.tests.filter { it.kind != "live" })
        }
    }

    private fun ComposeUiTest.home(): NavHostController {
        StandInApp.signIn(StandInApp.register("Gita Rai"))
        lateinit var nav: NavHostController
        setContent { nav = rememberNavController().also { NavHost(it, HomeGraph) { homeGraph(it) } } }
        return nav
    }

    private fun ComposeUiTest.shown(text: String) = onNodeWithText(text).also {
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text).fetchSemanticsNodes().size == 1 }
    }

    private fun ComposeUiTest.tap(text: String) {
        shown(text).performSemanticsAction(SemanticsActions.OnClick)
        waitForIdle()
    }

    private inline fun <reified T : Any> NavHostController.at(): T = currentBackStackEntry!!.toRoute<T>()

    @Test
    fun `the dashboard opens an owned package's first screen and its performance`() = runComposeUiTest {
        val nav = home()
        tap("Strength: Not started")
        assertEquals(Performance("pkg-law-free"), nav.at<Performance>())
        runOnIdle { nav.popBackStack() }
        tap("Open")
        assertEquals(CategoryFirst("pkg-law-free", "Law Basics", true), nav.at<CategoryFirst>())
    }

    @Test
    fun `a package's levels lead down to a video and a test's instructions, a paid video stays locked`() = runComposeUiTest {
        val nav = home()
        runOnIdle { nav.navigate(CategoryFirst("pkg-law-full", "Law Entrance Complete", false)) }
        for (level in listOf("Constitution", "Fundamental Rights", "Rights and their limits", "Courts and rights")) tap(level)
        shown("You need to purchase the package to open this Video.")
        tap("Cancel")
        tap("Rights: every question type")
        shown("Start Test")
        assertEquals("test-rights", Json.decodeFromString<TestInformationData>(nav.at<TestInstruction>().testInformationData).testId)
        runOnIdle { nav.popBackStack() }
        tap("What a right is")
        assertEquals("vid-rights-1", nav.at<Video>().videoId)
    }
}
