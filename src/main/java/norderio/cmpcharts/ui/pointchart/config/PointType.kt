/*
 * Point drawing modes: a stroked outline (width defaults to 4f), or a fill.
 */
package norderio.cmpcharts.ui.pointchart.config

import androidx.compose.runtime.Immutable

sealed interface PointType {
    @Immutable data class Stroke(val strokeWidth:Float = 4f):PointType
    data object Fill:PointType
}
