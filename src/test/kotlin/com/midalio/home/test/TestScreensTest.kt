/*
 * Tests the test instruction and question screens: when a live test may start, where the chapter
 * test's view model lives, how drag-drop, sheet and fill-blank questions render and answer, and
 * how a re-attempt is routed. Instruction view models come from a TestInstruction route holding a
 * JSON-encoded TestInformationData, which StandInApp.viewModel turns into the SavedStateHandle.
 * Navigation callbacks are lambdas that record what they receive, so each test asserts on those
 * lists.
 */
package com.midalio.home.test

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.midalio.home.chapterTestDestination
import com.midalio.home.test.components.DynamicQuestionCard
import com.midalio.home.test.components.FillBlankHandler
import com.selvario.StandInApp
import com.selvario.StandInApp.viewModel
import com.selvario.home.ChapterTest
import com.selvario.home.TestInstruction
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.models.content.Question
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.content.TestInformationData
import java.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

@OptIn(ExperimentalTestApi::class)
class TestScreensTest {
    /**
     * Builds a live test's instruction view model whose start time is now plus startsInSeconds; a
     * negative value puts the start in the past.
     */
    private fun liveInstruction(startsInSeconds: Long) = viewModel<TestInstructionViewModel>(TestInstruction(Json.encodeToString(
        TestInformationData(1, true, true, "600", "topic", "test-live", false, "study", "", null, null, "test-live", null,
            startDate = Instant.now().plusSeconds(startsInSeconds).toString(), isLiveTest = true)
    )))

    @Test
    fun `a live test can be started only from its start time`() = runComposeUiTest {
        StandInApp.signIn()
        val started = mutableListOf<String>()
        val before = liveInstruction(3600)
        val after = liveInstruction(-60)
        // Held in compose state, so assigning after swaps the screen's view model and recomposes
        // the same content.
        var vm by mutableStateOf(before)
        setContent { TestInstructionScreen(vm, goLiveTestScreen = { json, _ -> started += json }) }
        // An hour before the start, the countdown shows and no start button exists.
        onNodeWithText("Live Test will start in:", substring = true).assertExists()
        onNodeWithText("Start Test").assertDoesNotExist()

        vm = after
        onNodeWithText("Start Test").performClick()
        // single() also fails if the click started the test more than once.
        assertEquals("test-live", Json.decodeFromString<TestInformationData>(started.single()).testId)
    }

    @Test
    fun `the chapter test opens on its own view model`() = runComposeUiTest {
        StandInApp.signIn()
        val test = ChapterTest(Json.encodeToString(TestInformationData.serializer(),
            TestInformationData(6, true, true, "", "topic", "test-rights", false, "study", "", null, null, "test-rights", null)))
        lateinit var nav: NavHostController
        setContent {
            nav = rememberNavController()
            NavHost(nav, test) { composable<ChapterTest> { chapterTestDestination(nav, this, it) } }
        }
        // Read on the UI thread once idle, after the destination has composed and created its view
        // model.
        val store = runOnIdle { nav.currentBackStackEntry!!.viewModelStore }
        // Finding a ChapterTestViewModel in the back stack entry's own store shows that the
        // destination scoped it to that entry.
        assertTrue(store.keys().any { store[it] is ChapterTestViewModel })
    }

    @Test
    fun `a drag-drop question offers its options and a sheet question is answered only once its sheet opens`() = runComposeUiTest {
        val answers = mutableListOf<Any>()
        var question by mutableStateOf(
            Question(type = 5, question = "[DROP] makes the laws.", dragOptions = listOf("Parliament", "The army"))
        )
        setContent { DynamicQuestionCard(0, StudyQuestionListResponse("q", question), false, { _, _ -> }, {}, { answers += it }) }
        onNodeWithText("Drag options into the blanks:").assertExists()
        onNodeWithText("The army").assertExists()

        // Replaces the drag-drop question on the same card with a type 6 question; the Sheet ID
        // text and the sheet button checked below belong to it.
        question = Question(type = 6, question = "Fill the sheet.", domain = "http://127.0.0.1:1/sheet")
        waitForIdle()
        assertEquals(emptyList(), answers, "nothing is answered by showing the sheet question")
        onNodeWithText("Sheet ID:", substring = true).assertExists()
        onNodeWithText("शीट हेर्नुहोस्").performClick()
        // Opening the sheet answers exactly once, with a 13-character sheet id made of letters and
        // digits.
        val id = answers.single() as String
        assertTrue(Regex("[A-Za-z0-9]{13}").matches(id), id)
    }

    @Test
    fun `re-attempting a submitted untimed test opens it untimed`() = runComposeUiTest {
        StandInApp.signIn()
        // Submitting first gives test-rights a score, so the instruction screen offers Re-Attempt.
        runBlocking {
            StandInApp.koin.get<ContentRepository>().getStudyScore(
                StudyScoreRequest("test-rights", "1", 0, true, true, listOf(Solution("q1", "q1b", "", timeTaken = 0)))
            ).last()
        }
        val vm = viewModel<TestInstructionViewModel>(TestInstruction(Json.encodeToString(
            TestInformationData(6, true, true, "", "topic", "test-rights", true, "study", "", null, null, "test-rights", null)
        )))
        val chapter = mutableListOf<String>()
        val live = mutableListOf<String>()
        setContent { TestInstructionScreen(vm, goChapterTestScreen = { chapter += it }, goLiveTestScreen = { json, _ -> live += json }) }
        onNodeWithText("Re-Attempt").performClick()
        onNodeWithText("Confirm").performClick()
        // Either callback ends the wait, so a wrong route fails the assertion below rather than
        // timing out.
        waitUntil(timeoutMillis = 10_000) { chapter.isNotEmpty() || live.isNotEmpty() }
        assertEquals(listOf("test-rights") to emptyList<String>(),
            chapter.map { Json.decodeFromString<TestInformationData>(it).testId } to live)
    }

    @Test
    fun `a fill-blank question without a marker shows its saved answer`() = runComposeUiTest {
        // The question text has no blank marker, and the saved answer Kathmandu must still appear.
        setContent { FillBlankHandler("Name the capital of Nepal.", listOf("Kathmandu"), true) {} }
        onNodeWithText("Kathmandu").assertExists()
    }
}
