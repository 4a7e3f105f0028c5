/*
 * Hosts a chart that scrolls and pinch-zooms, keeping the scroll offset, its upper bound and the
 * zoom in remembered state. Each draw pass first asks onYAxisDraw for the furthest offset at the
 * current zoom and clamps the offset to it. Only then does it call onXAxisDraw, so data is not
 * drawn past the end after a zoom shrinks the range. The same scroll and zoom reach content, so
 * overlaid axes follow the data.
 */
package norderio.cmpcharts.chartcontainer.container

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput

/** Zoom stays within these bounds. */
private const val MIN_ZOOM = 0.5f
private const val MAX_ZOOM = 5f

/**
 * A chart area that scrolls along [orientation] and zooms with a pinch. [onYAxisDraw] gives the
 * furthest scroll for a zoom, [onXAxisDraw] draws the data for the current scroll and zoom, and
 * [content] lays the axes over it. A press reports its position; letting go calls [onRelease].
 */
@Composable
fun InteractiveScrollableCanvas(
    modifier: Modifier,
    onXAxisDraw: DrawScope.(scrollOffset: Float, zoom: Float) -> Unit,
    onYAxisDraw: DrawScope.(zoom: Float) -> Float,
    content: @Composable BoxScope.(scrollOffset: Float, zoom: Float) -> Unit,
    backgroundColor: Color,
    onTap: (Offset, Float) -> Unit,
    onRelease: () -> Unit,
    orientation: Orientation = Orientation.Horizontal,
) {
    // Pixels scrolled from the start, kept within 0..maxScrollOffset.
    var scrollOffset by remember { mutableFloatStateOf(0f) }
    // Stays 0 until the first draw sets it, so no scrolling is possible before then.
    var maxScrollOffset by remember { mutableFloatStateOf(0f) }
    var zoom by remember { mutableFloatStateOf(1f) }
    val scrollState = rememberScrollableState { delta ->
        val old = scrollOffset
        // A negative delta raises the offset, and the return value is the part consumed. At 10 of
        // 100, a delta of -30 moves to 40 and consumes all of it; at 90, only -10 is consumed.
        scrollOffset = (scrollOffset - delta).coerceIn(0f, maxScrollOffset)
        old - scrollOffset
    }
    Box(
        modifier
            .background(backgroundColor)
            .clipToBounds()
            .scrollable(scrollState, orientation)
            .pointerInput(Unit) {
                // Only the zoom factor is used; pan and rotation from the gesture are ignored.
                detectTransformGestures { _, _, zoomChange, _ ->
                    zoom = (zoom * zoomChange).coerceIn(MIN_ZOOM, MAX_ZOOM)
                }
            }
            .pointerInput(Unit) {
                // onRelease runs once tryAwaitRelease returns, whether the press ended in a
                // release or was cancelled.
                detectTapGestures(onPress = { offset ->
                    onTap(offset, zoom)
                    tryAwaitRelease()
                    onRelease()
                })
            }
    ) {
        Canvas(Modifier.fillMaxSize()) {
            maxScrollOffset = onYAxisDraw(zoom)
            scrollOffset = scrollOffset.coerceIn(0f, maxScrollOffset)
            onXAxisDraw(scrollOffset, zoom)
        }
        content(scrollOffset, zoom)
    }
}
