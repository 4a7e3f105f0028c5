/*
 * Checks the test score screen's message, marks and percentage after answers are submitted through
 * ContentRepository, and checks that an error can be retried. submit sends a study score request
 * and blocks until its flow's last emission, so the score exists before shows opens a fresh
 * composition. shows then waits up to ten seconds for each text in turn.
 */
package com.midalio.home.score

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.StandInApp
import com.selvario.StandInApp.viewModel
import com.selvario.home.TestScore
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyScoreRequest
import kotlin.test.Test
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking

@OptIn(ExperimentalTestApi::class)
class TestScoreScreenTest {
    private fun submit(test: String, vararg answers: Pair<String, String>) = runBlocking {
        StandInApp.koin.get<ContentRepository>().getStudyScore(StudyScoreRequest(test, "1", 0, true, true,
            answers.map { (q, a) -> Solution(q, a, "", timeTaken = 0) })).last()
    }

    private fun shows(test: String, vararg texts: String) = runComposeUiTest {
        setContent { TestScoreScreen(viewModel<TestScoreViewModel>(TestScore(test, null))) }
        texts.forEach { text -> waitUntil(text, 10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() } }
    }

    @Test
    fun `the score's copy follows its share of the marks, from the thresholds up, and never drops below zero`() {
        StandInApp.signIn()
        // Six of twelve marks, 50%, is expected to read Great Job!; the next pair expects one of
        // one, 100%, to read Congratulations!.
        submit("test-rights", "q2" to "q2a,q2b", "q3" to "supreme|||kathmandu", "q5" to "Parliament|||The judiciary")
        shows("test-rights", "Great Job!", "6.00  /  12.00", "50%")
        submit("test-live", "l1" to "l1b")
        shows("test-live", "Congratulations!", "1.00  /  1.00", "100%")
        // A new submission to test-rights with only q1 answered is expected to score -0.25 of 12.
        // The screen should show 0% while the marks stay negative, and -0.3 should also appear.
        submit("test-rights", "q1" to "q1a")
        shows("test-rights", "Good Effort!", "-0.25  /  12.00", "0%", "-0.3")
    }

    @Test
    fun `a score that cannot be had shows why, and Retry asks again`() = runComposeUiTest {
        // A new student with no submission, so the first load ends in the error; the score is
        // submitted only afterwards, and Retry must fetch it again.
        StandInApp.signIn()
        setContent { TestScoreScreen(viewModel<TestScoreViewModel>(TestScore("test-live", null))) }
        waitUntil("the error", 10_000) { onAllNodes(hasText("You have not given this test.")).fetchSemanticsNodes().isNotEmpty() }
        submit("test-live", "l1" to "l1b")
        onNodeWithText("Retry").performClick()
        waitUntil("the score", 10_000) { onAllNodes(hasText("Congratulations!")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Retry").assertDoesNotExist()
    }
}
