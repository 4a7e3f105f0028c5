/*
 * Packages the question-body drag-cancel call as a no-argument function object, holding the state
 * and answers callback it forwards.
 */
package com.midalio.home.test.components

internal class DragDropQuestionBodyDragCancelAction(
    private val state             : DragDropState,
    private val onAnswersChanged  : (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        DragDropQuestionBodyHandleDragCancel(state, onAnswersChanged)
    }
}
