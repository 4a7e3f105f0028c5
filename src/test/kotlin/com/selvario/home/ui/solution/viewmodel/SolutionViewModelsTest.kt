/*
 * Records answers for six question types through getStudyScore, then loads them back with
 * SolutionListViewModel. Each item is JSON-encoded into a Solution route, and SolutionViewModel
 * decodes the stored answer into the field for that question type. Finally ExplanationViewModel is
 * given a question's solution text.
 */
package com.selvario.home.ui.solution.viewmodel

import com.selvario.home.Explanation
import com.selvario.home.Solution
import com.selvario.home.SolutionList
import com.selvario.StandInApp
import com.selvario.StandInApp.await
import com.selvario.StandInApp.viewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import com.selvario.models.content.StudyScoreRequest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class SolutionViewModelsTest {
    @Test
    fun `each solution shows the student's answer beside the key, and its explanation opens`() {
        StandInApp.signIn()
        // "|||" separates blanks or drop zones, and an empty side becomes an empty string:
        // "Supreme|||" gives ["Supreme", ""]. A comma separates multiple choice ids.
        val answers = mapOf("q1" to "q1a", "q2" to "q2a,q2c", "q3" to "Supreme|||", "q4" to "<p>Equality.</p>", "q5" to "|||The judiciary", "q6" to "AbCdEfGhIjKlM")
        runBlocking {
            // last() collects the submission flow to the end, so the answers are stored before the
            // list is loaded.
            StandInApp.koin.get<ContentRepository>().getStudyScore(StudyScoreRequest("test-rights", "1", 0, true, true,
                answers.map { (q, a) -> com.selvario.models.content.Solution(q, a, "", timeTaken = 0) })).last()
        }

        val list = viewModel<SolutionListViewModel>(SolutionList("test-rights"))
        await("solutions") { list.chapterTestQuestionsBundle.value != null }
        // The list hands the solution screen the whole item, as JSON.
        val solutions = list.chapterTestQuestionsBundle.value!!.map {
            viewModel<SolutionViewModel>(Solution(Json.encodeToString(it))).studyQuestionResponse.question!!
        }
        // Every option of a single-choice question carries the student's chosen id, not only the
        // chosen option.
        assertEquals(listOf("q1a", "q1a", "q1a"), solutions[0].options!!.map { it.userSelectedId })
        assertEquals("q1b", solutions[0].answer)
        // The multi-choice answer is split at the comma, while the key stays one raw string.
        assertEquals(listOf("q2a", "q2c") to "q2a,q2b", solutions[1].selectedOptionIds to solutions[1].answer)
        assertEquals(listOf("Supreme", ""), solutions[2].fillBlankAnswers)
        assertEquals("<p>Equality.</p>", solutions[3].textAnswerHtml)
        assertEquals(listOf("", "The judiciary"), solutions[4].dropZoneAnswers)
        assertEquals("AbCdEfGhIjKlM", solutions[5].userAnswer)
        // Every question has an answer, so every question is marked selected.
        assertEquals(List(6) { true }, solutions.map { it.selected })

        val explanation = viewModel<ExplanationViewModel>(Explanation(solutions[1].solution!!, null))
        // A null second argument gives null media.
        assertEquals("Equality and free speech." to null, explanation.solution to explanation.media)
    }
}
