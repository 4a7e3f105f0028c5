/*
 * Draws PDF viewers and vertical scrollbars that are tied to a shared PdfState for desktop use.
 * Each scrollbar reads the state's layout info to size and place a thumb, sends taps on the track
 * and vertical drags of the thumb back through scrollToPage, and fades the thumb between two
 * colours while it is hovered or dragged. PdfViewWithScrollbar places a PdfView and a
 * DesktopPdfScrollbar together in one Box. The other two scrollbars repeat the same geometry: one
 * adds a page-number tooltip, and the other launches track jumps in a coroutine. All three share
 * the private lerpColor helper for the thumb colour.
 */
package com.selvario.common.handler.pdfrender

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dshatz.pdfmp.compose.PdfView
import com.dshatz.pdfmp.compose.state.PdfState
import kotlinx.coroutines.launch

/**
 * Shows a PdfView with an optional DesktopPdfScrollbar on its right edge, and passes the same
 * pdfState to both so the thumb follows the view and scrolls it. The PdfView is given end padding
 * of scrollbarWidth plus twice scrollbarPadding, so it never sits under the bar. With the defaults
 * this is 12 + 2 × 4 = 20 dp, which matches the padded scrollbar's full width. When showScrollbar
 * is false the padding is 0 dp and no scrollbar is composed.
 */
@Composable
fun PdfViewWithScrollbar(
    pdfState: PdfState,
    modifier: Modifier = Modifier,
    scrollbarWidth: Dp = 12.dp,
    minThumbHeight: Dp = 40.dp,
    scrollbarPadding: Dp = 4.dp,
    trackColor: Color = Color.LightGray.copy(alpha = 0.3f),
    thumbColor: Color = Color.Gray.copy(alpha = 0.6f),
    activeThumbColor: Color = Color.Gray.copy(alpha = 0.9f),
    showScrollbar: Boolean = true,
) {
    Box(modifier = modifier) {
        PdfView(
            pdfState = pdfState,
            modifier = Modifier
                .fillMaxSize()
                .padding(end = if (showScrollbar) scrollbarWidth + scrollbarPadding * 2 else 0.dp)
        )
        // The scrollbar gets its height from fillMaxHeight here, because DesktopPdfScrollbar sets
        // only its own width and takes its height from the modifier it is given.
        if (showScrollbar) {
            DesktopPdfScrollbar(
                pdfState = pdfState,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .padding(horizontal = scrollbarPadding, vertical = scrollbarPadding),
                scrollbarWidth = scrollbarWidth,
                minThumbHeight = minThumbHeight,
                trackColor = trackColor,
                thumbColor = thumbColor,
                activeThumbColor = activeThumbColor
            )
        }
    }
}


/**
 * Draws a track whose height comes from the caller's modifier, plus a thumb whose size and
 * position come from pdfState's layout info. A tap on the track scrolls to the page at that
 * fraction of the track. Dragging the thumb moves one page for each pixelsPerPage of movement,
 * counted from the page that was most visible when the drag began. While the track is hovered or
 * the thumb is dragged, the thumb colour eases toward activeThumbColor.
 */
@Composable
fun DesktopPdfScrollbar(
    pdfState: PdfState,
    modifier: Modifier = Modifier,
    scrollbarWidth: Dp = 12.dp,
    minThumbHeight: Dp = 40.dp,
    trackColor: Color = Color.LightGray.copy(alpha = 0.3f),
    thumbColor: Color = Color.Gray.copy(alpha = 0.6f),
    activeThumbColor: Color = Color.Gray.copy(alpha = 0.9f),
) {
    // Every metric below reads layoutInfo.value, and while that is null the defaults apply: height
    // 0, offset 0, one page, so no thumb is drawn.
    val layoutInfo = pdfState.layoutInfo()
    val density = LocalDensity.current
    val coroutineScope = rememberCoroutineScope()

    // Hover state for visual feedback
    val interactionSource = remember { MutableInteractionSource() }
    // Hover is tracked on the whole track through hoverable, so the thumb lights up anywhere over
    // the bar, not just over the thumb.
    val isHovered by interactionSource.collectIsHoveredAsState()

    // Drag state for better UX
    val isDragging = remember { mutableStateOf(false) }

    // Animate thumb color based on state
    val animatedThumbColor by animateFloatAsState(
        targetValue = if (isHovered || isDragging.value) 1f else 0f,
        animationSpec = tween(150),
        label = "thumbColorAnimation"
    )

    // animatedThumbColor moves from 0 to 1 over 150 ms, and lerpColor turns that into a colour. At
    // 0.5 the result is halfway between thumbColor and activeThumbColor in every channel, alpha
    // included.
    val currentThumbColor = lerpColor(
        start = thumbColor,
        stop = activeThumbColor,
        fraction = animatedThumbColor
    )

    // Calculate scroll metrics
    val documentHeight = layoutInfo.value?.documentHeight?.value?.toFloat() ?: 0f
    // scrollProgress is offsetY divided by documentHeight, clamped to 0..1. For example, an offset
    // of 500 in a height of 2000 gives 0.25.
    val currentOffset = layoutInfo.value?.offsetY ?: 0f
    // A missing page count is taken as 1. This feeds viewportRatio: 10 pages give 0.1, 1 page
    // gives 1, which is clamped to 0.5, and 40 pages give 0.025, which is raised to 0.05.
    val totalPages = layoutInfo.value?.totalPages?.value?.toInt() ?: 1

    // Normalize scroll progress to 0-1 range
    val scrollProgress = if (documentHeight > 0f) {
        (currentOffset / documentHeight).coerceIn(0f, 1f)
    } else {
        0f
    }

    // Calculate viewport ratio (approximated from the page count)
    val viewportRatio = (1f / totalPages.coerceAtLeast(1)).coerceIn(0.05f, 0.5f)

    // Track drag state
    val dragOffsetBuffer = remember { mutableFloatStateOf(0f) }
    // These two fields live across recompositions. dragStartPageIndex is the anchor for the whole
    // drag, and lastDragPageIndex stops scrollToPage from being called again for a page it just
    // requested.
    val lastDragPageIndex = remember { mutableIntStateOf(0) }
    val dragStartPageIndex = remember { mutableIntStateOf(0) }

    // The track is clipped to a pill shape of radius scrollbarWidth / 2. Its children stack in
    // order, so the thumb, composed after the tap area, sits on top of it.
    BoxWithConstraints(
        modifier = modifier
            .width(scrollbarWidth)
            .clip(RoundedCornerShape(scrollbarWidth / 2))
            .background(trackColor)
            .hoverable(interactionSource)
    ) {
        val trackHeightPx = with(density) { maxHeight.toPx() }
        // The thumb height is the track height times viewportRatio, but never less than this
        // minimum. For example, a 600 px track with 10 pages gives 60 px, and at density 2 the 40
        // dp floor is 80 px, so the thumb is 80 px tall.
        val minThumbHeightPx = with(density) { minThumbHeight.toPx() }

        // Calculate thumb metrics
        val thumbHeightPx = (trackHeightPx * viewportRatio).coerceAtLeast(minThumbHeightPx)
        val thumbHeight = with(density) { thumbHeightPx.toDp() }

        // The thumb can travel the track height minus its own height, and this is never negative
        // when the thumb is taller than the track. With 600 px and 80 px it travels 520 px, so
        // progress 0.25 puts the thumb 130 px down.
        val maxThumbOffset = (trackHeightPx - thumbHeightPx).coerceAtLeast(0f)
        val thumbOffsetPx = scrollProgress * maxThumbOffset
        val thumbOffset = with(density) { thumbOffsetPx.toDp() }

        // Pixels per page for drag calculations
        val pixelsPerPage = if (totalPages > 1) {
            // Each page gets an equal share of the track for drag steps, for example 600 / 10 = 60
            // px. With a single page, the whole track height is one step.
            trackHeightPx / totalPages
        } else {
            trackHeightPx
        }
        // This layout value and totalPages are the pointerInput keys. When either changes, the
        // gesture blocks restart and capture the trackHeightPx and pixelsPerPage of that
        // composition.
        val layout = layoutInfo.value

        // Track area for jumping and interaction
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(layout, totalPages) {
                    // Jump to the page under the tapped position
                    detectTapGestures { tapOffset ->
                        val info = layoutInfo.value ?: return@detectTapGestures
                        // The layout is read again at tap time rather than through the captured
                        // totalPages, so the page count is the current one.
                        val pages = info.totalPages?.value ?: 1
                        if (trackHeightPx <= 0f || pages <= 0) return@detectTapGestures
                        val fraction = (tapOffset.y / trackHeightPx).coerceIn(0f, 1f)
                        // The fraction is scaled to a page index and clamped to the last page. On
                        // a 600 px track with 10 pages, a tap at y = 300 gives 0.5, which is page
                        // 5. A tap at y = 600 gives 10, which is clamped to 9.
                        val targetPage = (fraction * pages).toInt().coerceIn(0, pages - 1)
                        // Here scrollToPage is called directly inside the gesture handler, whereas
                        // DesktopPdfScrollbarSmooth launches it in a coroutine.
                        info.scrollToPage(targetPage)
                    }
                }
        )

        // Draggable thumb
        if (documentHeight > 0 && totalPages > 0) {
            // The thumb appears only when there is a document height. The tap area stays active
            // even without the thumb.
            Box(
                modifier = Modifier
                    .offset(y = thumbOffset)
                    .width(scrollbarWidth)
                    .height(thumbHeight)
                    .clip(RoundedCornerShape(scrollbarWidth / 2))
                    .background(currentThumbColor)
                    .pointerInput(layout, totalPages) {
                        // Moves page by page as the accumulated drag crosses page boundaries
                        detectVerticalDragGestures(
                            onDragStart = {
                                isDragging.value = true
                                dragOffsetBuffer.floatValue = 0f
                                dragStartPageIndex.intValue =
                                    layoutInfo.value?.mostVisiblePage?.value?.pageIdx ?: 0
                                lastDragPageIndex.intValue = dragStartPageIndex.intValue
                            },
                            onDragEnd = { isDragging.value = false },
                            onDragCancel = { isDragging.value = false },
                            onVerticalDrag = drag@{ change, dragAmount ->
                                change.consume()
                                // Consuming the change marks the pointer movement as handled, so
                                // other gesture detectors that see it treat it as used.
                                val info = layoutInfo.value ?: return@drag
                                val pages = info.totalPages?.value ?: 1
                                dragOffsetBuffer.floatValue += dragAmount
                                // toInt truncates toward zero, so a page step happens only after a
                                // full pixelsPerPage of movement in either direction. With 60 px
                                // per page, +130 px gives +2 and −50 px gives 0.
                                val pageDelta = (dragOffsetBuffer.floatValue / pixelsPerPage).toInt()
                                // The offset is added to the start page rather than to the last
                                // target, so one drag never adds up rounding drift. It is then
                                // clamped to 0..pages−1, and a page count of 0 still gives the
                                // range 0..0.
                                val targetPage = (dragStartPageIndex.intValue + pageDelta)
                                    .coerceIn(0, (pages - 1).coerceAtLeast(0))
                                // During a drag, scrollToPage is called only when the computed
                                // page changes, not on every pointer event.
                                if (targetPage != lastDragPageIndex.intValue) {
                                    lastDragPageIndex.intValue = targetPage
                                    info.scrollToPage(targetPage)
                                }
                            }
                        )
                    }
            )
        }
    }
}

/**
 * Alternative minimal desktop scrollbar with tooltip preview
 */
@Composable
fun DesktopPdfScrollbarWithTooltip(
    pdfState: PdfState,
    modifier: Modifier = Modifier,
    scrollbarWidth: Dp = 14.dp,
    minThumbHeight: Dp = 48.dp,
    trackColor: Color = Color.LightGray.copy(alpha = 0.3f),
    thumbColor: Color = Color.Gray.copy(alpha = 0.6f),
    activeThumbColor: Color = Color.Gray.copy(alpha = 0.9f),
    tooltipBackground: Color = Color.DarkGray,
    tooltipTextColor: Color = Color.White,
) {
    // Has the same track, thumb, tap and drag behaviour as DesktopPdfScrollbar. Inside a Row it
    // also puts a "current / total" page label to the left of the bar. The label slides in and
    // fades in while the track is hovered or the thumb is dragged. Unlike DesktopPdfScrollbar, the
    // track fills the Row's height itself, so the caller's modifier sizes the Row rather than the
    // bar.
    val layoutInfo = pdfState.layoutInfo()
    val density = LocalDensity.current

    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isDragging = remember { mutableStateOf(false) }
    // One flag drives both the label's visibility and the thumb's colour animation, so the two
    // always appear and disappear together.
    val showTooltip = isHovered || isDragging.value

    val animatedThumbColor by animateFloatAsState(
        targetValue = if (showTooltip) 1f else 0f,
        animationSpec = tween(150),
        label = "thumbColorAnimation"
    )

    val currentThumbColor = lerpColor(thumbColor, activeThumbColor, animatedThumbColor)

    val documentHeight = layoutInfo.value?.documentHeight?.value?.toFloat() ?: 0f
    val currentOffset = layoutInfo.value?.offsetY ?: 0f
    val totalPages = layoutInfo.value?.totalPages?.value?.toInt() ?: 1
    // The label is one-based: the most visible page index 2 is shown as "3". With no layout, it
    // shows "1 / 1".
    val currentPageIndex = layoutInfo.value?.mostVisiblePage?.value?.pageIdx ?: 0
    val currentPage = currentPageIndex + 1

    val scrollProgress = if (documentHeight > 0f) {
        (currentOffset / documentHeight).coerceIn(0f, 1f)
    } else {
        0f
    }

    val viewportRatio = (1f / totalPages.coerceAtLeast(1)).coerceIn(0.05f, 0.5f)

    val dragOffsetBuffer = remember { mutableFloatStateOf(0f) }
    val lastDragPageIndex = remember { mutableIntStateOf(0) }
    val dragStartPageIndex = remember { mutableIntStateOf(0) }

    // With Arrangement.End, the bar stays at the right edge of the Row, and the label takes the
    // space to its left only while it is visible.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Page indicator tooltip
        AnimatedVisibility(
            visible = showTooltip,
            enter = fadeIn() + slideInHorizontally { it },
            exit = fadeOut() + slideOutHorizontally { it }
        ) {
            // slideInHorizontally { it } starts the label a full width of its own to the right,
            // next to the bar, and slideOutHorizontally { it } sends it back the same way.
            Box(
                modifier = Modifier
                    .padding(end = 8.dp)
                    .background(tooltipBackground, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                Text(
                    text = "$currentPage / $totalPages",
                    color = tooltipTextColor,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }

        // Scrollbar track and thumb
        BoxWithConstraints(
            modifier = Modifier
                .width(scrollbarWidth)
                .fillMaxHeight()
                .clip(RoundedCornerShape(scrollbarWidth / 2))
                .background(trackColor)
                .hoverable(interactionSource)
        ) {
            // This height is the Row's height, because the track applies fillMaxHeight here. The
            // thumb's size and position follow the same rules as in DesktopPdfScrollbar.
            val trackHeightPx = with(density) { maxHeight.toPx() }
            val minThumbHeightPx = with(density) { minThumbHeight.toPx() }

            val thumbHeightPx = (trackHeightPx * viewportRatio).coerceAtLeast(minThumbHeightPx)
            val thumbHeight = with(density) { thumbHeightPx.toDp() }

            val maxThumbOffset = (trackHeightPx - thumbHeightPx).coerceAtLeast(0f)
            val thumbOffsetPx = scrollProgress * maxThumbOffset
            val thumbOffset = with(density) { thumbOffsetPx.toDp() }

            // Here too each page gets an equal share of the track, so on a 900 px track with 3
            // pages each drag step is 300 px.
            val pixelsPerPage = if (totalPages > 1) {
                trackHeightPx / totalPages
            } else {
                trackHeightPx
            }

            // As in DesktopPdfScrollbar, the layout and page count are the restart keys for both
            // gesture blocks below.
            val layout = layoutInfo.value

            // Track jump area
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(layout, totalPages) {
                        // Jump to the page under the tapped position
                        detectTapGestures { tapOffset ->
                            val info = layoutInfo.value ?: return@detectTapGestures
                            val pages = info.totalPages?.value ?: 1
                            if (trackHeightPx <= 0f || pages <= 0) return@detectTapGestures
                            val fraction = (tapOffset.y / trackHeightPx).coerceIn(0f, 1f)
                            // The tapped fraction maps to a page the same way as in
                            // DesktopPdfScrollbar: on a 3-page document, a tap two-thirds down
                            // gives 2.0, which is page 2.
                            val targetPage = (fraction * pages).toInt().coerceIn(0, pages - 1)
                            info.scrollToPage(targetPage)
                        }
                    }
            )

            // Draggable thumb
            if (documentHeight > 0 && totalPages > 0) {
                // The tooltip stays in the Row while the thumb is dragged, because isDragging is
                // set in onDragStart and cleared only on end or cancel.
                Box(
                    modifier = Modifier
                        .offset(y = thumbOffset)
                        .width(scrollbarWidth)
                        .height(thumbHeight)
                        .clip(RoundedCornerShape(scrollbarWidth / 2))
                        .background(currentThumbColor)
                        .pointerInput(layout, totalPages) {
                            // Moves page by page as the accumulated drag crosses page boundaries
                            detectVerticalDragGestures(
                                onDragStart = {
                                    isDragging.value = true
                                    dragOffsetBuffer.floatValue = 0f
                                    dragStartPageIndex.intValue =
                                        layoutInfo.value?.mostVisiblePage?.value?.pageIdx ?: 0
                                    lastDragPageIndex.intValue = dragStartPageIndex.intValue
                                },
                                onDragEnd = { isDragging.value = false },
                                onDragCancel = { isDragging.value = false },
                                onVerticalDrag = drag@{ change, dragAmount ->
                                    change.consume()
                                    val info = layoutInfo.value ?: return@drag
                                    val pages = info.totalPages?.value ?: 1
                                    dragOffsetBuffer.floatValue += dragAmount
                                    val pageDelta = (dragOffsetBuffer.floatValue / pixelsPerPage).toInt()
                                    // The drag target is counted from the page at drag start, plus
                                    // whole page steps, clamped to the document. Starting on page
                                    // 4 with 300 px steps, −650 px gives −2, which is page 2.
                                    val targetPage = (dragStartPageIndex.intValue + pageDelta)
                                        .coerceIn(0, (pages - 1).coerceAtLeast(0))
                                    if (targetPage != lastDragPageIndex.intValue) {
                                        lastDragPageIndex.intValue = targetPage
                                        info.scrollToPage(targetPage)
                                    }
                                }
                            )
                        }
                )
            }
        }
    }
}

/**
 * Desktop scrollbar whose track jumps are launched in a coroutine scope
 */
@Composable
fun DesktopPdfScrollbarSmooth(
    pdfState: PdfState,
    modifier: Modifier = Modifier,
    scrollbarWidth: Dp = 12.dp,
    minThumbHeight: Dp = 40.dp,
    trackColor: Color = Color.LightGray.copy(alpha = 0.3f),
    thumbColor: Color = Color.Gray.copy(alpha = 0.6f),
    activeThumbColor: Color = Color.Gray.copy(alpha = 0.9f),
) {
    // Has the same look and drag behaviour as DesktopPdfScrollbar, with its height set by the
    // caller's modifier. The difference is that a track tap calls scrollToPage inside
    // coroutineScope.launch rather than directly in the gesture handler. Thumb drags still call
    // scrollToPage directly.
    val layoutInfo = pdfState.layoutInfo()
    val density = LocalDensity.current
    // This scope is tied to this composable's place in the composition, so any jump launched from
    // it is cancelled when the scrollbar leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    val isDragging = remember { mutableStateOf(false) }

    val animatedThumbColor by animateFloatAsState(
        targetValue = if (isHovered || isDragging.value) 1f else 0f,
        animationSpec = tween(150),
        label = "thumbColorAnimation"
    )

    val currentThumbColor = lerpColor(thumbColor, activeThumbColor, animatedThumbColor)

    val documentHeight = layoutInfo.value?.documentHeight?.value?.toFloat() ?: 0f
    val currentOffset = layoutInfo.value?.offsetY ?: 0f
    val totalPages = layoutInfo.value?.totalPages?.value?.toInt() ?: 1

    val scrollProgress = if (documentHeight > 0f) {
        (currentOffset / documentHeight).coerceIn(0f, 1f)
    } else {
        0f
    }

    val viewportRatio = (1f / totalPages.coerceAtLeast(1)).coerceIn(0.05f, 0.5f)

    val dragOffsetBuffer = remember { mutableFloatStateOf(0f) }
    val lastDragPageIndex = remember { mutableIntStateOf(0) }
    val dragStartPageIndex = remember { mutableIntStateOf(0) }

    BoxWithConstraints(
        modifier = modifier
            .width(scrollbarWidth)
            .clip(RoundedCornerShape(scrollbarWidth / 2))
            .background(trackColor)
            .hoverable(interactionSource)
    ) {
        val trackHeightPx = with(density) { maxHeight.toPx() }
        val minThumbHeightPx = with(density) { minThumbHeight.toPx() }

        val thumbHeightPx = (trackHeightPx * viewportRatio).coerceAtLeast(minThumbHeightPx)
        val thumbHeight = with(density) { thumbHeightPx.toDp() }

        val maxThumbOffset = (trackHeightPx - thumbHeightPx).coerceAtLeast(0f)
        val thumbOffsetPx = scrollProgress * maxThumbOffset
        val thumbOffset = with(density) { thumbOffsetPx.toDp() }

        val pixelsPerPage = if (totalPages > 1) {
            trackHeightPx / totalPages
        } else {
            trackHeightPx
        }

        // This snapshot of the layout serves only as a restart key. The handlers read
        // layoutInfo.value again when they run.
        val layout = layoutInfo.value

        // Track jump area
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(layout, totalPages) {
                    // Jump to the page under the tapped position
                    detectTapGestures { tapOffset ->
                        val info = layoutInfo.value ?: return@detectTapGestures
                        val pages = info.totalPages?.value ?: 1
                        if (trackHeightPx <= 0f || pages <= 0) return@detectTapGestures
                        val fraction = (tapOffset.y / trackHeightPx).coerceIn(0f, 1f)
                        // Each tap starts its own launch, so quick taps can each start a scroll.
                        val targetPage = (fraction * pages).toInt().coerceIn(0, pages - 1)
                        coroutineScope.launch {
                            info.scrollToPage(targetPage)
                        }
                    }
                }
        )

        // Draggable thumb
        if (documentHeight > 0 && totalPages > 0) {
            Box(
                modifier = Modifier
                    .offset(y = thumbOffset)
                    .width(scrollbarWidth)
                    .height(thumbHeight)
                    .clip(RoundedCornerShape(scrollbarWidth / 2))
                    .background(currentThumbColor)
                    .pointerInput(layout, totalPages) {
                        // Moves page by page as the accumulated drag crosses page boundaries
                        detectVerticalDragGestures(
                            onDragStart = {
                                isDragging.value = true
                                dragOffsetBuffer.floatValue = 0f
                                dragStartPageIndex.intValue =
                                    layoutInfo.value?.mostVisiblePage?.value?.pageIdx ?: 0
                                lastDragPageIndex.intValue = dragStartPageIndex.intValue
                            },
                            onDragEnd = { isDragging.value = false },
                            onDragCancel = { isDragging.value = false },
                            onVerticalDrag = drag@{ change, dragAmount ->
                                change.consume()
                                // Drag steps follow the same buffer-and-anchor rules as in
                                // DesktopPdfScrollbar.
                                val info = layoutInfo.value ?: return@drag
                                val pages = info.totalPages?.value ?: 1
                                dragOffsetBuffer.floatValue += dragAmount
                                val pageDelta = (dragOffsetBuffer.floatValue / pixelsPerPage).toInt()
                                val targetPage = (dragStartPageIndex.intValue + pageDelta)
                                    .coerceIn(0, (pages - 1).coerceAtLeast(0))
                                if (targetPage != lastDragPageIndex.intValue) {
                                    lastDragPageIndex.intValue = targetPage
                                    info.scrollToPage(targetPage)
                                }
                            }
                        )
                    }
            )
        }
    }
}

/**
 * Helper function to interpolate between two colors
 */
private fun lerpColor(start: Color, stop: Color, fraction: Float): Color {
    // Mixes each channel linearly between the two colours: fraction 0 gives start, 1 gives stop,
    // and 0.25 moves a red value from 0.2 to 0.6 to 0.3. Fractions outside 0..1 are not clamped
    // here, but the colour animation callers only pass values between 0 and 1.
    return Color(
        red = start.red + fraction * (stop.red - start.red),
        green = start.green + fraction * (stop.green - start.green),
        blue = start.blue + fraction * (stop.blue - start.blue),
        alpha = start.alpha + fraction * (stop.alpha - start.alpha)
    )
}
