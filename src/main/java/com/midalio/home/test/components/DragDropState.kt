package com.midalio.home.test.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * Mutable interaction state for a drag-and-drop question.
 *
 * Manages drop-zone answer assignments, drag bookkeeping (source, text, hovered
 * zone, window position), and the chip origin/touch offset of the active drag.
 */
@Stable
class DragDropState(dropZoneCount: Int, initialAnswers: List<String>) {

    /** One mutable slot per drop zone. Non-null means an option has been dropped there. */
    val dropZoneAnswers: MutableList<String?> = mutableStateListOf<String?>().apply {
        // Blank or missing initial answers start as null, and initial answers beyond dropZoneCount
        // are ignored.
        repeat(dropZoneCount) { index ->
            val initial = initialAnswers.getOrNull(index)?.takeIf { it.isNotBlank() }
            add(initial)
        }
    }

    // ── Drop-zone bounds ──────────────────────────────────────────────────────
    /** Window-space bounding rect for each drop zone, keyed by zone number. */
    val dropZoneBounds = mutableMapOf<Int, Rect>()

    // ── Active drag state (nullable = no drag in progress) ───────────────────
    var dragSource   : DragSource? by mutableStateOf(null)
    var dragText     : String?     by mutableStateOf(null)
    var isDragging   : Boolean     by mutableStateOf(false)
    var hoveredDropZone: Int?      by mutableStateOf(null)

    // ── Chip animation origin ─────────────────────────────────────────────────
    /** Current drag position in window coordinates: chip origin plus touch offset plus accumulated delta. */
    private val _dragWindowPosition  = mutableStateOf(Offset.Zero, neverEqualPolicy())

    /** Window-space top-left of the dragged chip. */
    var dragChipWindowOrigin:   Offset = Offset.Zero
    /** Offset of the touch point within the dragged chip. */
    var dragTouchOffsetInChip:  Offset = Offset.Zero

    private var _dragAccumulatedDelta = Offset.Zero

    val dragWindowPositionState: State<Offset> get() = _dragWindowPosition
    val dragWindowPosition: Offset get() = _dragWindowPosition.value

    /**
     * Adds a pointer-move delta and updates the drag window position.
     */
    fun updateDragDelta(delta: Offset) {
        _dragAccumulatedDelta += delta
        // Example: origin (10, 20), touch offset (5, 5) and accumulated delta (3, -2) give (18,
        // 23).
        _dragWindowPosition.value = dragChipWindowOrigin + dragTouchOffsetInChip + _dragAccumulatedDelta
    }

    /**
     * Options still available for dragging.
     *
     * Returns all options minus one instance of each option already placed in a zone.
     * Uses a duplicate-safe tally so identical strings are handled correctly.
     */
    fun availableOptions(allOptions: List<String>): List<String> {
        // A copy, so consuming matches leaves the real zones untouched. Options [A, A, B] with
        // zones [A, null] yield [A, B].
        val usedCounts = dropZoneAnswers.toMutableList() // temp copy
        return allOptions.filter { option ->
            val idx = usedCounts.indexOf(option)
            if (idx != -1) {
                usedCounts[idx] = null   // consume one instance so duplicates are handled
                false
            } else {
                true
            }
        }
    }

    /**
     * If rects overlap, the first in map iteration order wins; null when no zone contains the
     * point.
     */
    fun dropZoneAt(position: Offset): Int? =
        dropZoneBounds.entries.firstOrNull { it.value.contains(position) }?.key

    fun commitDrop(targetZone: Int, text: String, source: DragSource) {
        // If the chip came from another drop zone, vacate that zone first.
        if (source is DragSource.DropZoneIndex) {
            // Clearing before placing means a chip dropped back on its own zone stays there. A
            // displaced occupant just leaves the zones, so availableOptions offers it again.
            dropZoneAnswers[source.index] = null
        }
        // Place the chip in the target zone, displacing any existing occupant.
        dropZoneAnswers[targetZone] = text
    }

    fun resetDragState() {
        dragSource        = null
        dragText          = null
        isDragging        = false
        hoveredDropZone   = null
        dragChipWindowOrigin  = Offset.Zero
        dragTouchOffsetInChip = Offset.Zero
        _dragAccumulatedDelta = Offset.Zero
        // The never-equal policy makes even this zero write notify observers.
        _dragWindowPosition.value = Offset.Zero
    }

    fun startDrag(dragChipWindowOrigin: Offset, dragTouchOffsetInChip: Offset) {
        this.dragChipWindowOrigin = dragChipWindowOrigin
        this.dragTouchOffsetInChip = dragTouchOffsetInChip
        // Reset so delta left over from an earlier drag does not shift this one.
        _dragAccumulatedDelta = Offset.Zero
        _dragWindowPosition.value = dragChipWindowOrigin + dragTouchOffsetInChip
    }

    // ── Answer serialisation ──────────────────────────────────────────────────
    /** Encode drop-zone assignments as a "|||"-delimited string; empty zones become empty strings. */
    fun buildUserAnswer(): String = dropZoneAnswers.joinToString(separator = "|||") { it ?: "" }
}
