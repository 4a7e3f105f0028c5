package norderio.cmpcharts.ui.bottlecharts.model

import androidx.annotation.FloatRange
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sets up the bottle chart's configuration options.
 *
 * @param bottleHeight The height of the bottle.
 * @param bottleWidth The width of the bottle.
 * @param bottleCorkWidth The width of the bottle's cork.
 * @param bottleCorkHeight The height of the bottle's cork.
 * @param shouldAnimateProgress Determines whether the fill progress is animated.
 * @param animationDurationMillis The duration of the fill animation in milliseconds.
 * @param bottleFilledProgressPercent The percentage of the bottle to be filled. Must be between 0 and 1 (inclusive). Defaults to 0.4.
 * @param bottleColorStyle The color scheme of the bottle.
 */
data class BottleChartConfig(
    val bottleHeight: Dp = 300.dp,
    val bottleWidth: Dp = 200.dp,
    val bottleCorkWidth: Dp = 220.dp,
    val bottleCorkHeight: Dp = 93.0.dp,
    val shouldAnimateProgress: Boolean = true,
    val animationDurationMillis: Int = 1000,
    @FloatRange(from = 0.0, to = 1.0)
    val bottleFilledProgressPercent: Float = 0.4f,
    val bottleColorStyle: BottleColorStyle = BottleColorStyle(),
)
