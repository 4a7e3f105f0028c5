package norderio.cmpcharts.common.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Supplies preset colour, axis and label-text configurations; colorDefaults returns the same
 * values as ChartColors' own defaults.
 */
object ChartDefaults {
    fun colorDefaults() = ChartColors(
        contentColor = Color(0xFFF79F88),
        backgroundColors = Color.Transparent
    )

    fun axisConfigDefaults() = AxisConfig(
        true,
        true,
        true,
        2f,
        2,
        Color.Black
    )

    /**
     * Label text uses an unspecified size and black colour, limited to one line and ellipsized
     * when too long.
     */
    fun defaultTextLabelConfig() = ChartLabelTextConfig(
        TextUnit.Unspecified,
        Color.Black,
        null,
        null,
        null,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
