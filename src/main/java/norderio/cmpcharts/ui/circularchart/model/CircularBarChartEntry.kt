/*
 * One circular bar: its value, maximum value and colour.
 */
package norderio.cmpcharts.ui.circularchart.model

import androidx.compose.ui.graphics.Color

data class CircularBarChartEntry(val value: Float, val maxValue: Float, val color: Color)
