/*
 * Pairs one series of values with the style that draws it.
 */
package norderio.cmpcharts.ui.radarchart.config

data class RadarChartDataSet(
    val style: RadarChartDataSetStyle,
    val data: List<Double>
)
