package norderio.cmpcharts.common

/** One value of a point chart, with its label on the x axis. */
data class ChartDataPoint(val xValue: String, val yValue: Float)

data class ChartDataCollection(val data: List<ChartDataPoint>)

/** A plain list of chart values (for the generic chart surface). */
data class ComposeList<T>(val data: List<T>)

fun minYValue(collection: ChartDataCollection): Float = collection.data.minOfOrNull { it.yValue } ?: 0f

fun maxYValue(collection: ChartDataCollection): Float = collection.data.maxOfOrNull { it.yValue } ?: 0f
