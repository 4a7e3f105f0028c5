/*
 * Drives LiveTestViewModel through a timed test. The questions load from a route that carries
 * TestInformationData as JSON; each question type is answered with updateAnswer, then the test
 * navigates and submits. The attempt recorded on the server is then read back. The navigations
 * helper collects responseEvent on a background coroutine, so a NavigateUp event marks a
 * submission. The second test lets a very short countdown run out and checks that the answers are
 * submitted only once.
 */
package com.selvario.home.ui.test.viewmodel

import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.home.LiveChapterTest
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.TestScore
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import com.selvario.models.content.TestInformationData
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class LiveTestViewModelTest {
    /**
     * Reads this student's attempts from the server state through read.
     */
    private fun attempts(student: String) = StandInApp.server.state.read { attempts.filter { it.studentId == student } }

    /**
     * Only the question count, the duration string and the test id vary; the test id fills two
     * fields.
     */
    private fun testInfo(testId: String, questions: Int, duration: String) = Json.encodeToString(
        TestInformationData(questions, true, true, duration, "topic", testId, false, "study", "", null, null, testId, null)
    )

    /**
     * The collector runs on its own scope on Dispatchers.Default. The short sleep lets it
     * subscribe before the test acts, so an early event is not missed.
     */
    private fun navigations(vm: DynamicLiveTestViewModel) = mutableListOf<CommonNavigationEvent>().also { events ->
        CoroutineScope(Dispatchers.Default).launch { vm.responseEvent.collect { events += it } }
        Thread.sleep(100)
    }

    @Test
    fun `every question type is answered, encoded and scored by the service, then the score screen shows it`() {
        val student = StandInApp.signIn()
        val vm = viewModel<LiveTestViewModel>(LiveChapterTest(testInfo("test-rights", 6, "900")))
        // A non-null currentTime means the countdown has started.
        await("questions") { vm.chapterTestQuestionsBundle.value?.size == 6 && vm.currentTime != null }
        val events = navigations(vm)

        vm.updateAnswer(0, "q1b")
        // Three ids are given, but only the first two are kept, in the order given.
        vm.updateAnswer(1, listOf("q2b", "q2a", "q2c")) // the limit is 2
        // The leading space is kept, so answers are not trimmed.
        vm.updateAnswer(2, listOf("supreme", " Kathmandu"))
        vm.updateAnswer(3, "<p>Equal before the law.</p>")
        vm.updateAnswer(4, "Parliament|||")
        // Five of the six questions now have an answer.
        await("answers") { vm.questionGiven.value == 5 }

        val questions = vm.chapterTestQuestionsBundle.value!!.map { it.question!! }
        assertEquals(listOf("q2b", "q2a"), questions[1].selectedOptionIds)
        assertEquals(listOf("supreme", " Kathmandu"), questions[2].fillBlankAnswers)
        assertEquals("<p>Equal before the law.</p>", questions[3].textAnswerHtml)
        assertEquals(listOf("Parliament", ""), questions[4].dropZoneAnswers)
        assertEquals(listOf(true, true, true, true, true, false), questions.map { it.selected })
        assertEquals(listOf("q1b"), questions[0].options!!.filter { it.isSelected }.map { it.userSelectedId })

        // The view visits questions 0, 1, 2, 5 and then 1, which is four distinct questions. It
        // ends on question 1, which has both a previous and a next question.
        vm.nextQuestion(); vm.nextQuestion(); vm.getSpecificQuestion(5); vm.getSpecificQuestion(1)
        assertEquals(4, vm.questionWatched.value)
        assertEquals(true to true, vm.isPrevious.value to vm.isNext.value)

        vm.getTestScore()
        await("submission") { events == listOf(CommonNavigationEvent.NavigateUp) }
        val attempt = attempts(student).single()
        assertEquals(
            mapOf("q1" to "q1b", "q2" to "q2a,q2b", "q3" to "supreme||| Kathmandu", "q4" to "<p>Equal before the law.</p>",
                "q5" to "Parliament|||", "q6" to ""),
            attempt.answers
        )
        assertEquals(5f, attempt.obtained) // 1 + 2 + 2; the wrong drop costs nothing, text and sheet are marked by hand
        // After submitting, currentTime is cleared.
        assertNull(vm.currentTime, "the countdown stops once submitted")

        val score = viewModel<TestScoreViewModel>(TestScore("test-rights", null, "test", true))
        await("score") { score.scoreResponse.value != null }
        // The score screen shows the same 5 marks, out of a total of 12.
        assertEquals(5f to 12f, score.scoreResponse.value!!.let { it.totalMarksObtained to it.totalMarks })
    }

    @Test
    fun `time-up submits the answers once`() {
        val student = StandInApp.signIn()
        // A duration of "1" lets the countdown end within the await below.
        val vm = viewModel<LiveTestViewModel>(LiveChapterTest(testInfo("test-live", 1, "1")))
        await("questions") { vm.chapterTestQuestionsBundle.value != null }
        val events = navigations(vm)
        vm.updateAnswer(0, "l1b")

        await("time-up") { attempts(student).isNotEmpty() }
        // The extra wait gives a second submission time to happen, so the size check that follows
        // proves there was only one.
        Thread.sleep(1500)
        assertTrue(vm.isFinished)
        assertEquals(1, attempts(student).size)
        // The one answer given, l1b, earns one mark.
        assertEquals(1f, attempts(student).single().obtained)
        assertEquals(listOf<CommonNavigationEvent>(CommonNavigationEvent.NavigateUp), events)
    }
}
