/*
 * One slice of the chart: its label, numeric value and style.
 */
package norderio.cmpcharts.ui.polarareachart

data class PolarChartEntry(
    val label: String,
    val value: Float,
    val style: PolarChartEntryStyle,
)
