/*
 * Covers the solution list and the solution views: opening a question from the list, the
 * answer-matching rule, and the labels drawn for a wrong single choice. The list test first
 * submits one answer to test-live so the list has a scored question. It then records the id passed
 * to the open callback and builds the solution view model from that id.
 */
package com.midalio.home.solutionlist

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.midalio.home.solution.components.StandardSolutionHandler
import com.midalio.home.solution.components.isAnswerCorrect
import com.selvario.models.content.Option
import com.selvario.home.Solution
import com.selvario.home.SolutionList
import com.selvario.StandInApp
import com.selvario.StandInApp.viewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.solution.viewmodel.SolutionViewModel
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import com.selvario.models.content.StudyScoreRequest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking

@OptIn(ExperimentalTestApi::class)
class SolutionListScreenTest {
    @Test
    fun `a question of the list opens its solution`() = runComposeUiTest {
        StandInApp.signIn()
        runBlocking {
            StandInApp.koin.get<ContentRepository>().getStudyScore(StudyScoreRequest("test-live", "1", 0, true, true,
                listOf(com.selvario.models.content.Solution("l1", "l1b", "", timeTaken = 0)))).last()
        }
        val opened = mutableListOf<String>()
        // The second argument records each id the list asks to open; the solution view model is
        // later built from the first one.
        setContent { SolutionListScreen(viewModel<SolutionListViewModel>(SolutionList("test-live")), { opened += it }) }
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Q1")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("How many houses has the federal parliament?").performClick()

        val solution = viewModel<SolutionViewModel>(Solution(opened.first())).studyQuestionResponse
        // Both the student's given answer and the question's key are expected to be l1b, the value
        // submitted above.
        assertEquals("l1b" to "l1b", solution.userAnswer to solution.question?.answer)
    }

    @Test
    fun `only a given answer that matches the key is right`() {
        // Leading and trailing spaces and letter case are ignored here, while the cases below give
        // false for two nulls, for two empty strings and for a text against an empty string.
        assertTrue(isAnswerCorrect(" Kathmandu", "kathmandu "))
        assertFalse(isAnswerCorrect(null, null))
        assertFalse(isAnswerCorrect("", ""))
        assertFalse(isAnswerCorrect("Parliament", ""))
    }

    @Test
    fun `a wrong single choice shows the pick as wrong and the key as missed`() = runComposeUiTest {
        val options = listOf(Option(id = "a", option = "Two"), Option(id = "b", option = "Three"))
        // The wrong pick above, the right one below: only the first misses the key.
        setContent { Column { StandardSolutionHandler(options, "b", "a"); StandardSolutionHandler(options, "a", "a") } }
        // One such label: only the first handler, where the key was not picked, has a missed key.
        assertEquals(1, onAllNodesWithText("Correct answer (not selected)").fetchSemanticsNodes().size)
        assertEquals(2, onAllNodesWithText("Wrong answer selected").fetchSemanticsNodes().size)
    }
}
