/*
 * Packages the options-panel drag-end call as a no-argument function object bound to its state and
 * callback.
 */
package com.midalio.home.test.components

internal class DragDropOptionsPanelDragEndAction(
    private val state             : DragDropState,
    private val onAnswersChanged  : (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        DragDropOptionsPanelHandleDragEnd(state, onAnswersChanged)
    }
}
