/*
 * Checks that TestInstructionViewModel runs the re-attempt action only after the server has
 * recorded a score for the test. hitReattempt takes the action that opens the test, and the opened
 * counter shows whether it ran. A score is posted directly through ContentRepository.getStudyScore
 * between the two view models. The second view model is built with the submitted flag set and lets
 * the re-attempt through.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.TestInstruction
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.TestInformationData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class TestInstructionViewModelTest {
    /**
     * Builds the view model from a TestInstruction route carrying the test's JSON; submitted is
     * the flag that isReAttempt reflects.
     */
    private fun instruction(submitted: Boolean) = viewModel<TestInstructionViewModel>(TestInstruction(Json.encodeToString(
        TestInformationData(1, true, true, "600", "topic", "test-live", submitted, "study", "", null, null, "test-live", null)
    )))

    @Test
    fun `a re-attempt opens the test only once the service allows it`() {
        StandInApp.signIn()
        var opened = 0
        val first = instruction(submitted = false)
        assertEquals(false, first.isReAttempt.value)
        // The refusal arrives asynchronously as an error message, and the action is not called.
        first.hitReattempt { opened++ }
        await("refusal") { first.commonUiState.value.errorMessage != null }
        assertEquals("You have not given this test yet." to 0, first.commonUiState.value.errorMessage to opened)

        runBlocking {
            // last() waits for the flow to finish, so the score is stored before the next view
            // model is built.
            StandInApp.koin.get<com.selvario.home.repository.ContentRepository>().getStudyScore(
                StudyScoreRequest("test-live", "1", 0, true, true, listOf(Solution("l1", "l1b", "", timeTaken = 0)))
            ).last()
        }
        val again = instruction(submitted = true)
        assertEquals(true, again.isReAttempt.value)
        again.hitReattempt { opened++ }
        await("re-attempt") { opened == 1 }
    }
}
