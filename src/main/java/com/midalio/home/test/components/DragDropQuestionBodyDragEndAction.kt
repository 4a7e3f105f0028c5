/*
 * Packages the question-body drag-end call as a no-argument function object bound to its state and
 * callback.
 */
package com.midalio.home.test.components

internal class DragDropQuestionBodyDragEndAction(
    private val state             : DragDropState,
    private val onAnswersChanged  : (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        DragDropQuestionBodyHandleDragEnd(state, onAnswersChanged)
    }
}
