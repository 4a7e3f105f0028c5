/*
 * Holds circular bar chart entries, one or many, with the style used to draw them.
 */
package norderio.cmpcharts.ui.circularchart.model

import norderio.cmpcharts.ui.circularchart.style.CircularChartStyle

class ChartData(
    val list: List<CircularBarChartEntry>,
    internal val chartStyle: CircularChartStyle
) {
    // Constructor to handle single CircularBarChartEntry
    constructor(list: CircularBarChartEntry, chartStyle: CircularChartStyle) : this(listOf(list), chartStyle)

    /**
     * Returns the largest maxValue among the entries as a Float; an empty list makes maxOf throw
     * NoSuchElementException.
     */
    internal fun getHighestValue(): Float {
        return list.maxOf { it.maxValue }.toFloat()
    }
}
