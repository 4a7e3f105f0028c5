package norderio.cmpcharts.ui.heatmapchart.config

import androidx.compose.ui.graphics.Color

/** One cell: its row and column titles and value. */
data class HeatMapData(val rowTitle: String, val columnTitle: String, val value: Float)

/** The colour of cells whose value lies in range. */
data class HeatMapIntensityStyle(val range: ClosedFloatingPointRange<Float>, val color: Color)
