package norderio.cmpcharts.common.extensions

import androidx.compose.ui.geometry.Offset
import norderio.cmpcharts.common.model.Point
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** (smallest x, largest x); (0, 0) for no points. */
fun List<Point>.getXMaxAndMinPoints(): Pair<Float, Float> =
    (minOfOrNull { it.x } ?: 0f) to (maxOfOrNull { it.x } ?: 0f)

/** (smallest y, largest y); (0, 0) for no points. */
fun List<Point>.getYMaxAndMinPoints(): Pair<Float, Float> =
    (minOfOrNull { it.y } ?: 0f) to (maxOfOrNull { it.y } ?: 0f)

/** Top of a value axis from zero: this rounded up to a whole step, e.g. 47 in 4 steps gives 48. */
fun Float.getMaxElementInYAxis(steps: Int): Float = ceil(this / steps) * steps

fun getMaxElementInXAxis(maxXValue: Float, steps: Int): Float = maxXValue.getMaxElementInYAxis(steps)

/**
 * Whether a tap hits the vertical bar whose top centre is this point and whose base is at
 * zeroY, allowing tapPadding around it.
 */
fun Offset.isTapped(tapOffset: Offset, barWidth: Float, zeroY: Float, tapPadding: Float): Boolean =
    tapOffset.x in (x - barWidth / 2 - tapPadding)..(x + barWidth / 2 + tapPadding) &&
            tapOffset.y in (min(y, zeroY) - tapPadding)..(max(y, zeroY) + tapPadding)

/**
 * Whether a tap hits the horizontal bar whose vertical centre is touchPoint.y and which runs from
 * xStart to containerLeft.
 */
fun isYAxisTapped(
    touchPoint: Offset,
    tapOffset: Offset,
    barWidth: Float,
    xStart: Float,
    tapPadding: Float,
    containerLeft: Float,
): Boolean = tapOffset.y in (touchPoint.y - barWidth / 2 - tapPadding)..(touchPoint.y + barWidth / 2 + tapPadding) &&
        tapOffset.x in xStart..(containerLeft + tapPadding)
