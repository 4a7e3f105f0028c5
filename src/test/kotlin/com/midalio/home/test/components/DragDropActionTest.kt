/*
 * Tests moving answer chips between the blanks of a drop question. It does this through touch
 * gestures on DynamicQuestionCard and by calling the drag end and cancel actions on a
 * DragDropState directly. Each answer emitted is the blanks joined with |||, and an empty blank
 * gives an empty part. So |||cat means the first blank is empty and the second holds cat.
 */
package com.midalio.home.test.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.selvario.models.content.Question
import com.selvario.models.content.StudyQuestionListResponse
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

@OptIn(ExperimentalTestApi::class)
class DragDropActionTest {
    // As a blank's chip does when a drag starts from it: its text is carried, the blank keeps it.
    private fun lift(state: DragDropState, zone: Int) {
        // The blank's answer is copied, not cleared, so a drop that lands nowhere must leave it in
        // place.
        state.dragText = state.dropZoneAnswers[zone]
        state.dragSource = DragSource.DropZoneIndex(zone)
        state.isDragging = true
    }

    @Test
    fun `a placed chip is dragged to another blank`() = runComposeUiTest {
        val answers = mutableListOf<Any>()
        val question = Question(type = 5, question = "[DROP] and [DROP].", dragOptions = listOf("cat", "dog"), dropZoneAnswers = listOf("cat", ""))
        setContent { DynamicQuestionCard(0, StudyQuestionListResponse("q", question), false, { _, _ -> }, {}, { answers += it }) }
        val from = onNodeWithText("cat").fetchSemanticsNode().boundsInRoot.center
        val to = onNodeWithText("______").fetchSemanticsNode().boundsInRoot.center
        // The touch holds for a second, then moves by the distance between the chip's centre and
        // the empty blank's centre.
        onNodeWithText("cat").performTouchInput { down(center); advanceEventTime(1000); moveBy(to - from); up() }
        // The chip moved: the first blank is now empty and the second holds cat.
        assertEquals("|||cat", answers.last())
    }

    @Test
    fun `after the question gains a blank a drag fills the new question`() = runComposeUiTest {
        val answers = mutableListOf<Any>()
        var question by mutableStateOf(Question(type = 5, question = "[DROP].", dragOptions = listOf("cat", "dog"), dropZoneAnswers = listOf("")))
        setContent { DynamicQuestionCard(0, StudyQuestionListResponse("q", question), false, { _, _ -> }, {}, { answers += it }) }
        // A touch that starts no drag starts the chip's gesture handling.
        onNodeWithText("cat").performTouchInput { down(center); up() }
        // Swaps in a two-blank question after the chip's gesture handling has already started on
        // the one-blank question.
        question = Question(type = 5, question = "[DROP] and [DROP].", dragOptions = listOf("cat", "dog"), dropZoneAnswers = listOf("", ""))
        waitForIdle()
        val from = onNodeWithText("cat").fetchSemanticsNode().boundsInRoot.center
        val to = onAllNodesWithText("______")[0].fetchSemanticsNode().boundsInRoot.center
        onNodeWithText("cat").performTouchInput { down(center); advanceEventTime(1000); moveBy(to - from); up() }
        // Two parts, cat and then an empty one, show that the drop was applied to the new
        // question.
        assertEquals("cat|||", answers.last())
    }

    @Test
    fun aChipStaysWhenDroppedOutsideOrCancelled() {
        val answers = mutableListOf<String>()
        val state = DragDropState(3, listOf("", "cat", "dog"))

        lift(state, 2)
        // No blank is hovered, so ending the drag of zone 2's chip re-emits unchanged answers and
        // dog stays put.
        DragDropOptionsPanelDragEndAction(state) { answers += it }()
        assertEquals("|||cat|||dog", answers.last())

        lift(state, 1)
        state.hoveredDropZone = 2
        // Cancelling while blank 2 is hovered must not drop cat there; the answers stay as they
        // were and the drag source is cleared.
        DragDropQuestionBodyDragCancelAction(state) { answers += it }()
        assertEquals("|||cat|||dog", answers.last())
        assertNull(state.dragSource)

        // An option from the panel dropped outside every blank changes no answer.
        state.dragSource = DragSource.OptionIndex(0)
        state.dragText = "bird"
        val before = answers.size
        DragDropOptionsPanelDragCancelAction(state) { answers += it }()
        assertEquals(before, answers.size)
        // The first blank, created from an empty string, is expected to read back as null.
        assertEquals(listOf(null, "cat", "dog"), state.dropZoneAnswers.toList())
    }
}
