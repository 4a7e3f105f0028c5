package com.selvario.home

import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.createGraph
import androidx.navigation.toRoute
import com.midalio.home.homeGraph
import com.midalio.home.navigateToTestScore
import java.lang.reflect.InvocationTargetException
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class HomeRoutesTest {

    // A JSON payload with the characters a route argument must survive: quotes, slashes, '&', '?', spaces.
    private val json = """{"testId":"t/1?x=2","topicName":"A & B","n":3}"""

    /**
     * Each route of the home graph, as its screens are opened, goes through navigation's type-safe
     * route encoding and comes back equal.
     */
    @Test
    fun everyHomeRouteRoundTripsThroughNavigation() = onMainThread {
        val nav = homeNav()
        assertEquals(Home, nav.currentBackStackEntry!!.toRoute<Home>())

        nav.roundTrip(Performance(null))
        nav.roundTrip(PackageList("c1"))
        nav.roundTrip(Topic(null, "c1", "Package & co", null))
        nav.roundTrip(TestTopic("c1", "Course 1"))
        nav.roundTrip(CategoryFirst("c1", "Title", null))
        nav.roundTrip(NewCategorySecond("c1", "s1", "Sub course", "pdf"))
        nav.roundTrip(CategorySecond("s1", "c1", "Course"))
        nav.roundTrip(CategoryThird("c1", "s1", "sub1", "Course"))
        nav.roundTrip(CategoryFourth("c1", "s1", "sub1", "ch1", "Chapter 1"))
        nav.roundTrip(PDF("notes.pdf", "https://host/a b.pdf?x=1&y=2"))
        nav.roundTrip(Policies(3))
        nav.roundTrip(CategoryWiseLaws("l1", "Civil law"))
        nav.roundTrip(Profile)
        nav.roundTrip(Leaderboard)
        nav.roundTrip(Description("p1"))
        nav.roundTrip(Video("v1", json, "c1", null, "sub1"))
        nav.roundTrip(SelectPayment("p1", "Package", "1500", "6", "month", "A / B", true))
        nav.roundTrip(TestList("c1", "s1", "Sub course"))
        nav.roundTrip(TestInstruction(json))
        nav.roundTrip(FullDescription("<p>Line 1</p>\n<p>Line 2</p>"))
        nav.roundTrip(LiveChapterTest(json))
        nav.roundTrip(SubjectiveTest(json))
        nav.roundTrip(ChapterTest(json))
        nav.roundTrip(FullPhoto("https://host/img.png"))
        nav.roundTrip(TestScore("t1", null, "[1,2]", true, 90, json))
        nav.roundTrip(Explanation("x = 1/2", null))
        nav.roundTrip(SolutionList("t1"))
        nav.roundTrip(Solution(json))
        nav.roundTrip(TransactionList)
        nav.roundTrip(Notice("Notice", "https://host/n.png"))
        nav.roundTrip(NoticeList("Notice Board"))
        nav.roundTrip(ZOOMLive("https://zoom.example/j/1?pwd=a"))
        nav.roundTrip(DesktopLogin)
    }

    /** Back from a test's score goes to the list the test was opened from, also after a re-attempt (no instruction screen left). */
    @Test
    fun backFromTheScoreNeverReopensTheFinishedTest() = onMainThread {
        val nav = homeNav()
        for (test in listOf(listOf(TestInstruction(json), LiveChapterTest(json)), listOf(LiveChapterTest(json)))) {
            nav.navigate(TestList("c1", "s1", "Sub course"))
            test.forEach { nav.navigate(it) }
            nav.navigateToTestScore("t1", "[]", true, 90, null, null)
            nav.popBackStack()
            assertTrue(nav.currentBackStackEntry!!.destination.hasRoute<TestList>())
        }
    }

    // The program's own home graph: every route its screens open must be registered in it.
    private fun homeNav() = NavHostController().apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = HomeGraph) { homeGraph(this@apply) }
    }

    // Navigation's lifecycle work must run on the main thread, which on desktop is the Swing one.
    private fun onMainThread(block: () -> Unit) {
        try {
            SwingUtilities.invokeAndWait(block)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    private inline fun <reified T : Any> NavHostController.roundTrip(route: T) {
        navigate(route)
        assertEquals(route, currentBackStackEntry!!.toRoute<T>())
    }
}
