package norderio.cmpcharts.ui.piechart.utils

import kotlin.math.PI

/** Degrees to radians. */
fun Float.toRadians(): Double = this * PI / 180.0
