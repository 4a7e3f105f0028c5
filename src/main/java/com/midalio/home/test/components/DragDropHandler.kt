package com.midalio.home.test.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.selvario.components.text.SRichText
import kotlin.math.roundToInt

private const val ANSWER_DELIMITER = "|||"

// ─────────────────────────────────────────────────────────────────────────────
// COMPOSABLES
// ─────────────────────────────────────────────────────────────────────────────

/** Creates and remembers a [DragDropState] keyed on the blank count, seeded with the initial answers. */
@Composable
fun rememberDragDropState(
    dropZoneCount  : Int,
    initialAnswers : List<String>,
): DragDropState = remember(dropZoneCount) {
    // This is keyed only on dropZoneCount. A new initialAnswers list with the same blank count
    // keeps the existing state and its current answers.
    DragDropState(dropZoneCount, initialAnswers)
}

// ─────────────────────────────────────────────────────────────────────────────
// 1. DRAG DROP QUESTION BODY
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Renders the sentence with filled/empty drop zone chips.
 *
 * @param questionText    Raw question text with [DROP] markers
 * @param options         All draggable options
 * @param state           Shared drag-drop state
 * @param isEditable      False disables dragging and tap-to-clear
 * @param onAnswersChanged Fires with serialized user answer after each interaction
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DragDropQuestionBody(
    questionText     : String,
    options          : List<String>,
    state            : DragDropState,
    isEditable       : Boolean,
    onAnswersChanged : (String) -> Unit,
) {
    // This serializes the whole current answer set, so callers always receive full state rather
    // than a delta.
    fun notifyChange() = onAnswersChanged(state.buildUserAnswer())

    // ── Parse sentence into parts ─────────────────────────────────────────────
    val parts = remember(questionText) { questionText.split("[DROP]") }
    // n markers split into n + 1 parts, and each part except the last is followed by a blank. For
    // example, "A [DROP] B [DROP]" gives ["A ", " B ", ""], which is 2 zones. An empty question
    // gives [""], which is 0 zones.
    val dropZoneCount = (parts.size - 1).coerceAtLeast(0)

    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape    = RoundedCornerShape(12.dp),
        color    = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation = 1.dp,
    ) {
        FlowRow(
            modifier          = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement   = Arrangement.spacedBy(8.dp),
        ) {
            parts.forEachIndexed { index, part ->
                // ── Text segment ──────────────────────────────────────────────
                if (part.isNotBlank()) {
                    SRichText(
                        text  = part,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                // ── Drop zone chip (not after last segment) ───────────────────
                if (index < dropZoneCount) {
                    // Picking up a filled zone leaves it filled while the ghost is carried: emptying
                    // it at once took away its tap-to-clear modifier, which cancelled the drag.
                    // commitDrop vacates it when the chip lands on another zone.
                    DropZoneChip(
                        zoneIndex    = index,
                        state        = state,
                        isEditable   = isEditable,
                        onClear      = {
                            state.dropZoneAnswers[index] = null
                            notifyChange()
                        },
                        onDragStartFromZone = { text ->
                            state.dragSource    = DragSource.DropZoneIndex(index)
                            state.dragText      = text
                            state.isDragging    = true
                        },
                        onDragEnd    = DragDropQuestionBodyDragEndAction(state, onAnswersChanged),
                        onDragCancel = DragDropQuestionBodyDragCancelAction(state, onAnswersChanged),
                    )
                }
            }
        }
    }
}

// ── Drag end/cancel (shared logic for drop zone) ──────────────────────────
internal fun DragDropQuestionBodyHandleDragEnd(state: DragDropState, onAnswersChanged: (String) -> Unit) {
    fun notifyChange() = onAnswersChanged(state.buildUserAnswer())
    // These are copied into locals because smart casts do not apply to another object's
    // mutable properties. The copies let the non-null checks and the DropZoneIndex check
    // narrow the types, so source.index compiles.
    val targetZone = state.hoveredDropZone
    val text       = state.dragText
    val source     = state.dragSource

    // A drop commits only if the pointer is over a zone and a drag is active. commitDrop
    // receives the source so it can handle moves between zones as well as placements from the
    // panel.
    if (targetZone != null && text != null && source != null) {
        state.commitDrop(targetZone = targetZone, text = text, source = source)
        notifyChange()
    } else if (source is DragSource.DropZoneIndex && text != null) {
        // Dropped outside all zones — return text to source zone
        state.dropZoneAnswers[source.index] = text
        notifyChange()
    }
    // This runs on every path, so hover, source and text never carry over into the next
    // gesture, whether or not anything was committed.
    state.resetDragState()
}

// Cancel never commits, even while a zone is hovered. Only a zone-sourced drag needs its text
// written back. An option-sourced drag changed no answer, so there is nothing to undo.
internal fun DragDropQuestionBodyHandleDragCancel(state: DragDropState, onAnswersChanged: (String) -> Unit) {
    fun notifyChange() = onAnswersChanged(state.buildUserAnswer())
    val source = state.dragSource
    val text   = state.dragText
    if (source is DragSource.DropZoneIndex && text != null) {
        state.dropZoneAnswers[source.index] = text
        notifyChange()
    }
    state.resetDragState()
}

// ─────────────────────────────────────────────────────────────────────────────
// 2. DRAG OPTIONS PANEL
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Renders the "pick from here" options panel below the sentence.
 *
 * Using the same [DragDropState], drags started here or from the question body
 * are resolved by the same handleDragEnd / handleDragCancel logic — this means
 * a chip can be:
 *   - picked up here and dropped onto a body zone ✅
 *   - picked up here and returned here (pointer-up outside zones) ✅
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DragDropOptionsPanel(
    options          : List<String>,
    state            : DragDropState,
    isEditable       : Boolean,
    onAnswersChanged : (String) -> Unit,
    modifier         : Modifier = Modifier,
    showLabel        : Boolean  = false,
) {
    // ── Panel UI ─────────────────────────────────────────────────────────────
    val scrollState = rememberScrollState()

    Surface(
        modifier       = modifier.fillMaxWidth(),
        shape          = RoundedCornerShape(12.dp),
        color          = Color(0xFF1B243B).copy(alpha = 0.05f),
        tonalElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(12.dp)
        ) {
            if (showLabel) {
                Text(
                    text     = "Drag options into the blanks:",
                    style    = MaterialTheme.typography.labelMedium.copy(
                        fontSize   = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color    = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 10.dp),
                )
            }


            // This is recomputed from the current answers on every recomposition, so chips vanish
            // when placed and reappear when cleared or lifted back out.
            val availableOptions = state.availableOptions(options)

            // This also shows when options is empty, because there is then nothing left to place.
            if (availableOptions.isEmpty()) {
                // All options placed
                Text(
                    text     = "All options placed ✓",
                    style    = MaterialTheme.typography.bodySmall,
                    color    = Color(0xFF2E7D32),
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            } else {
                FlowRow(
                    modifier              = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement   = Arrangement.spacedBy(8.dp),
                ) {
                    availableOptions.forEach { optionText ->
                        DraggableOptionChip(
                            text     = optionText,
                            isEditable = isEditable,
                            state    = state,
                            onDragStarted = {
                                // Find the original index in the full options list
                                val originalIndex = options.indexOf(optionText)
                                state.dragSource = DragSource.OptionIndex(originalIndex)
                                state.dragText   = optionText
                                state.isDragging = true
                            },
                            onDragEnd    = DragDropOptionsPanelDragEndAction(state, onAnswersChanged),
                            onDragCancel = DragDropOptionsPanelDragCancelAction(state, onAnswersChanged),
                        )
                    }
                }
            }
        }
    }
}

// Drags that start in this panel end here and resolve as the body's do. An OptionIndex dropped
// outside the zones stays in the panel: nothing is added back to dropZoneAnswers.
internal fun DragDropOptionsPanelHandleDragEnd(state: DragDropState, onAnswersChanged: (String) -> Unit) =
    DragDropQuestionBodyHandleDragEnd(state, onAnswersChanged)

internal fun DragDropOptionsPanelHandleDragCancel(state: DragDropState, onAnswersChanged: (String) -> Unit) =
    DragDropQuestionBodyHandleDragCancel(state, onAnswersChanged)

// ─────────────────────────────────────────────────────────────────────────────
// 3. DRAG GHOST CHIP  (drawn on top via zIndex)
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Floating ghost chip that follows the pointer.
 *
 * Uses [DragDropState.dragWindowPositionState] — a window-relative position derived from
 * [DragDropState.updateDragDelta]. [grabOffset] is subtracted from that position, and the
 * chip is then shifted up and left by a fixed amount so it sits near the finger.
 */
@Composable
fun DragDropGhostChip(
    state      : DragDropState,
    grabOffset : Offset,
) {
    val text = state.dragText
    // The local copy lets the null check smart-cast text. Nothing is drawn unless a drag is active
    // with text.
    if (!state.isDragging || text == null) return

    // zIndex orders this box only among its siblings in the same parent layout.
    Box(
        modifier = Modifier
            .zIndex(999f)
            .offset {
                // The offset lambda reads this state during placement, so the ghost follows the
                // pointer without recomposing. With pointer (300, 500), grabOffset (20, 10) and
                // density 2, the 50dp and 40dp shifts are 100px and 80px, giving (180, 410).
                val adjusted = state.dragWindowPositionState.value - grabOffset
                IntOffset(
                    (adjusted.x - 50.dp.toPx()).roundToInt(),
                    (adjusted.y - 40.dp.toPx()).roundToInt(),
                )
            }
            .wrapContentSize()
            .graphicsLayer {
                scaleX         = 1.06f
                scaleY         = 1.06f
                alpha          = 0.93f
                shadowElevation = 16.dp.toPx()
            }
            .background(Color(0xFF1B243B), RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp, vertical = 9.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text  = text,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
            color = Color.White,
        )
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// SUB-COMPOSABLES
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun DropZoneChip(
    zoneIndex           : Int,
    state               : DragDropState,
    isEditable          : Boolean,
    onClear             : () -> Unit,
    onDragStartFromZone : (text: String) -> Unit,
    onDragEnd           : () -> Unit,
    onDragCancel        : () -> Unit,
) {
    // getOrNull returns null when zoneIndex lies beyond the answers list, so that blank renders
    // empty instead of throwing.
    val placedText = state.dropZoneAnswers.getOrNull(zoneIndex)
    // A zone only highlights during an active drag. A hoveredDropZone left over outside a drag has
    // no visual effect.
    val isHovered  = state.hoveredDropZone == zoneIndex && state.isDragging

    val borderColor by animateColorAsState(
        targetValue = when {
            // Hover is checked first, so a filled zone still shows the drop highlight while
            // something is held over it.
            isHovered        -> Color(0xFF1976D2)
            placedText != null -> Color(0xFF1B243B).copy(alpha = 0.6f)
            else             -> Color(0xFF9E9E9E)
        },
        animationSpec = tween(150),
        label         = "zone_border_$zoneIndex"
    )
    val bgColor by animateColorAsState(
        targetValue = when {
            isHovered        -> Color(0xFFBBDEFB)
            placedText != null -> Color(0xFF1B243B)
            else             -> Color(0xFFF5F5F5)
        },
        animationSpec = tween(150),
        label         = "zone_bg_$zoneIndex"
    )

    // Position + text tracked outside pointerInput to avoid stale closures
    var zoneWindowPosition by remember { mutableStateOf(Offset.Zero) }
    // Capture current placedText in a remembered reference for closure
    var currentPlacedText by remember { mutableStateOf<String?>(null) }
    // Keep reference in sync (runs every recomposition)
    currentPlacedText = placedText
    // The gesture below outlives recompositions, so it calls the latest callbacks.
    val currentOnDragStartFromZone by rememberUpdatedState(onDragStartFromZone)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)

    Box(
        modifier = Modifier
            .onGloballyPositioned { coords ->
                state.dropZoneBounds[zoneIndex] = coords.boundsInWindow()
                // The drag origin is the window position of this chip plus the local press offset.
                // The bounds are stored in window coordinates so that dropZoneAt can compare them
                // with dragWindowPosition.
                zoneWindowPosition              = coords.positionInWindow()
            }
            .widthIn(min = 80.dp)
            .height(36.dp)
            .border(
                width = if (isHovered) 2.dp else 1.5.dp,
                color = borderColor,
                shape = RoundedCornerShape(8.dp),
            )
            .background(bgColor, RoundedCornerShape(8.dp))
            .then(
                // Tap to clear
                if (isEditable && placedText != null)
                    Modifier.clickable(onClick = onClear)
                else Modifier
            )
            .then(
                // Long-press drag to pick up and move to another zone
                if (isEditable) Modifier.pointerInput(zoneIndex, state) {
                    // pointerInput is keyed on zoneIndex and the state, so this gesture coroutine
                    // is restarted for a new state but not when the placed text changes. It reads
                    // currentPlacedText, which is reassigned on every recomposition, to see the
                    // latest answer. Long-pressing an empty zone returns early, so no drag starts.
                    // The later onDrag callbacks still run, but dragText stays null and isDragging
                    // stays false, so the end handler only resets and the blank never shows as
                    // hovered.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { localOffset ->
                            val text = currentPlacedText ?: return@detectDragGesturesAfterLongPress
                            state.startDrag(
                                dragChipWindowOrigin  = zoneWindowPosition,
                                dragTouchOffsetInChip = localOffset,
                            )
                            currentOnDragStartFromZone(text)
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            state.updateDragDelta(dragAmount)
                            state.hoveredDropZone = state.dropZoneAt(state.dragWindowPosition)
                        },
                        onDragEnd    = { currentOnDragEnd() },
                        onDragCancel = { currentOnDragCancel() },
                    )
                } else Modifier
            ),
        contentAlignment = Alignment.Center,
    ) {
        if (placedText != null) {
            Text(
                text     = placedText,
                style    = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                color    = Color.White,
                modifier = Modifier.padding(horizontal = 10.dp),
            )
        } else {
            Text(
                text  = if (isHovered) "Drop!" else "______",
                style = MaterialTheme.typography.bodySmall,
                color = if (isHovered) Color(0xFF1976D2) else Color(0xFF9E9E9E),
                modifier = Modifier.padding(horizontal = 10.dp),
            )
        }
    }
}

@Composable
fun DraggableOptionChip(
    text          : String,
    isEditable    : Boolean,
    state         : DragDropState,
    onDragStarted : () -> Unit,
    onDragEnd     : () -> Unit,
    onDragCancel  : () -> Unit,
) {
    // Is this specific chip the one being dragged?
    val isThisBeingDragged = state.isDragging && state.dragText == text

    // The label includes the text so each chip's animation is distinguishable in tooling.
    val alpha by animateFloatAsState(
        targetValue   = if (isThisBeingDragged) 0.30f else 1.0f,
        animationSpec = tween(120),
        label         = "chip_alpha_$text"
    )

    // This is updated on each layout pass and used as the window origin when a drag starts from
    // this chip.
    var chipWindowPosition by remember { mutableStateOf(Offset.Zero) }
    // The gesture below outlives recompositions, so it calls the latest callbacks.
    val currentOnDragStarted by rememberUpdatedState(onDragStarted)
    val currentOnDragEnd by rememberUpdatedState(onDragEnd)
    val currentOnDragCancel by rememberUpdatedState(onDragCancel)

    Box(
        modifier = Modifier
            .onGloballyPositioned { coords ->
                chipWindowPosition = coords.positionInWindow()
            }
            .graphicsLayer { this.alpha = alpha }
            .background(Color(0xFFDDDFEC), RoundedCornerShape(20.dp))
            .border(1.dp, Color(0xFF1B243B).copy(alpha = 0.2f), RoundedCornerShape(20.dp))
            .then(
                if (isEditable) Modifier.pointerInput(text, state) {
                    // Keying on text and the state restarts the gesture detector if this chip is
                    // reused for a different option or state.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { localOffset ->
                            // The drag source itself is set by onDragStarted
                            // (the parent panel filters availableOptions so only
                            //  unplaced options appear here)
                            state.startDrag(
                                dragChipWindowOrigin  = chipWindowPosition,
                                dragTouchOffsetInChip = localOffset,
                            )
                            currentOnDragStarted()
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            state.updateDragDelta(dragAmount)
                            state.hoveredDropZone = state.dropZoneAt(state.dragWindowPosition)
                        },
                        onDragEnd    = { currentOnDragEnd() },
                        onDragCancel = { currentOnDragCancel() },
                    )
                } else Modifier
            )
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text     = text,
            style    = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            color    = Color(0xFF1B243B),
        )
    }
}
