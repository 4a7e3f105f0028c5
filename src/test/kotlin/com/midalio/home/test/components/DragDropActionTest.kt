package com.midalio.home.test.components

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class DragDropActionTest {
    // As a blank's chip does when a drag starts from it: the blank empties and its text is carried.
    private fun lift(state: DragDropState, zone: Int) {
        state.dragText = state.dropZoneAnswers[zone]
        state.dropZoneAnswers[zone] = null
        state.dragSource = DragSource.DropZoneIndex(zone)
        state.isDragging = true
    }

    @Test
    fun aChipMovesToTheBlankUnderItAndGoesBackWhenDroppedOutsideOrCancelled() {
        val answers = mutableListOf<String>()
        val state = DragDropState(3, listOf("cat", "", "dog"))

        lift(state, 0)
        state.hoveredDropZone = 1
        DragDropQuestionBodyDragEndAction(state) { answers += it }()
        assertEquals("|||cat|||dog", answers.last())

        lift(state, 2)
        DragDropOptionsPanelDragEndAction(state) { answers += it }()
        assertEquals("|||cat|||dog", answers.last())

        lift(state, 1)
        state.hoveredDropZone = 2
        DragDropQuestionBodyDragCancelAction(state) { answers += it }()
        assertEquals("|||cat|||dog", answers.last())
        assertNull(state.dragSource)

        // An option from the panel dropped outside every blank changes no answer.
        state.dragSource = DragSource.OptionIndex(0)
        state.dragText = "bird"
        val before = answers.size
        DragDropOptionsPanelDragCancelAction(state) { answers += it }()
        assertEquals(before, answers.size)
        assertEquals(listOf(null, "cat", "dog"), state.dropZoneAnswers.toList())
    }
}
