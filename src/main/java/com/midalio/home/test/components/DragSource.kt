package com.midalio.home.test.components

/**
 * Describes where a drag originated.
 *
 * - [OptionIndex]  : the chip was picked from the draggable options panel.
 * - [DropZoneIndex]: the chip was picked from an already-placed drop zone
 *                    (allows re-arranging).
 */
sealed interface DragSource {
    data class OptionIndex(val index: Int)   : DragSource
    /**
     * The index addresses dropZoneAnswers directly; commitDrop clears that slot.
     */
    data class DropZoneIndex(val index: Int) : DragSource
}
