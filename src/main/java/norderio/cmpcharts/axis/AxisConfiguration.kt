package norderio.cmpcharts.axis

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Common configuration for axes
 */
data class AxisConfiguration(
    val isLineVisible: Boolean = true,
    val shouldEllipsizeLabel: Boolean = false,
    val minEllipsizeWidth: Dp = 40.dp
)
