package norderio.cmpcharts.axis

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Defines the visual and positional properties for rendering chart axes.
 *
 * This class centralizes axis configuration including line styling, label formatting,
 * spacing, padding, and font settings.
 *
 * @property stepCount The number of intervals plotted along the axis.
 * @property labelFormatter A lambda function for formatting axis labels.
 * @property position The position of the axis.
 * @property labelPadding Space between axis labels and the axis line.
 * @property offset Offset of the axis.
 * @property topPadding Space above the axis.
 * @property bottomPadding Space below the axis.
 * @property startPadding Space at the start of the axis.
 * @property endPadding Space at the end of the axis.
 * @property stepSize Distance between two consecutive step markers.
 * @property labelRotationAngle Rotation angle for axis labels.
 * @property lineColor Color of the axis line.
 * @property labelColor Color of the axis labels.
 * @property labelFontSize Font size for the axis labels.
 * @property lineThickness Thickness of the axis line.
 * @property indicatorThickness Thickness of axis indicators.
 * @property background Background color behind the axis.
 * @property font Custom font family for labels.
 * @property weight Font weight for labels.
 * @property config Additional axis configuration.
 * @property initialDrawPadding Padding before the first axis element.
 * @property isVisible Whether the axis should be visible.
 * @property shouldExtendLineToEnd Whether the axis line should extend to the end.
 * @property categoryOptions Configuration for category-based data display.
 * @property labelDescriptionProvider Provides a description for each label.
 */
data class AxisProperties(
    val stepCount: Int = 1,
    val labelFormatter: (Int) -> String = { "" },
    val position: Gravity = Gravity.LEFT,
    val labelPadding: Dp = 20.dp,
    val offset: Dp = 10.dp,
    val topPadding: Dp = 20.dp,
    val bottomPadding: Dp = 10.dp,
    val startPadding: Dp = 10.dp,
    val endPadding: Dp = 20.dp,
    val stepSize: Dp = 30.dp,
    val labelRotationAngle: Float = 0f,
    val lineColor: Color = Color.Black,
    val labelColor: Color = Color.Black,
    val labelFontSize: TextUnit = 14.sp,
    val lineThickness: Dp = 2.dp,
    val indicatorThickness: Dp = 5.dp,
    val background: Color = Color.Transparent,
    val font: FontFamily? = null,
    val weight: FontWeight = FontWeight.Normal,
    val config: AxisConfiguration = AxisConfiguration(),
    val initialDrawPadding: Dp = 0.dp,
    val isVisible: Boolean = true,
    val shouldExtendLineToEnd: Boolean = false,
    val categoryOptions: DataCategorySettings = DataCategorySettings(),
    val labelDescriptionProvider: (String) -> String = { label ->

        if (categoryOptions.isYAxisCategory)
            "Y Axis label $label"
        else "X Axis label $label"
    },
)
