package com.selvario.components.question

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.models.content.Option
import com.selvario.models.content.Question
import com.selvario.models.content.StudyQuestionListResponse
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class STestCardLiveTest {
    private val question = Question(
        question = "Capital of Nepal?",
        solution = "Kathmandu is the capital.",
        options = listOf(Option(id = "o1", option = "Pokhara"), Option(id = "o2", option = "Kathmandu"))
    )

    private fun card(untimed: Boolean, answers: MutableList<Triple<Int, String, Int>>, explanations: MutableList<String>) =
        runComposeUiTest {
            var data by mutableStateOf(StudyQuestionListResponse(id = "q", question = question))
            setContent {
                STestCardLive(4, 10, untimed, data, {}, { solution, _ -> explanations += solution }) { i, id, optionIndex ->
                    answers += Triple(i, id, optionIndex)
                    data = data.copy(userAnswer = id)
                }
            }
            onNodeWithText("Kathmandu").performClick()
            onNodeWithText("Pokhara").performClick()
            if (untimed) onNodeWithText("View Explanation").performClick()
            else onNodeWithText("View Explanation").assertDoesNotExist()
        }

    @Test
    fun timedModeLetsTheAnswerChangeAndHidesTheExplanation() {
        val answers = mutableListOf<Triple<Int, String, Int>>()
        card(untimed = false, answers, mutableListOf())
        assertEquals(listOf(Triple(4, "o2", 1), Triple(4, "o1", 0)), answers)
    }

    @Test
    fun untimedModeLocksTheFirstAnswerAndOffersTheExplanation() {
        val answers = mutableListOf<Triple<Int, String, Int>>()
        val explanations = mutableListOf<String>()
        card(untimed = true, answers, explanations)
        assertEquals(listOf(Triple(4, "o2", 1)), answers)
        assertEquals(listOf("Kathmandu is the capital."), explanations)
    }
}
