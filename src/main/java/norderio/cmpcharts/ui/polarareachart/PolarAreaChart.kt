/*
 * Draws a polar area chart on a Compose Canvas, where every entry gets an equal angular wedge
 * whose radius is proportional to its value over config.maxValue. Scale rings and their labels are
 * drawn first so the wedges paint over them. Each entry is then filled with a radial gradient if
 * brushColors is set, or else a solid color with gray as the fallback, followed by an optional
 * value label inside the wedge and an optional category label outside the chart. All geometry
 * comes from one center and radius, recomputed from the canvas size on each draw.
 */
package norderio.cmpcharts.ui.polarareachart

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.piechart.utils.toRadians
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun PolarAreaChart(
    modifier: Modifier = Modifier,
    config: PolarAreaChartConfig
) {
    // The remembered measurer both measures labels, so they can be centered, and draws them.
    val textMeasurer = rememberTextMeasurer()
    Canvas(modifier) {
        // Dividing by 2.5 leaves room for outer labels: on a 500x400 canvas the radius is 160, so
        // the chart is 320 across, with a 40px margin on the short side.
        val radius = size.minDimension / 2.5f
        val center = Offset(size.width / 2, size.height / 2)
        // With no entries this is infinite, but the entry loop below then draws nothing.
        val anglePerSlice = 360f / config.entries.size

        repeat(config.polarChartScaleConfig.scaleSteps) { i ->
            val scaleRadius = radius / config.polarChartScaleConfig.scaleSteps * (i + 1)
            drawCircle(
                color = config.polarChartScaleConfig.scaleColor,
                radius = scaleRadius,
                center = center,
                style = Stroke(width = config.polarChartScaleConfig.scaleStrokeWidth.toPx())
            )

            if (config.showScaleLabels) {
                // The label value is truncated by toInt, so a maxValue of 50 with 4 steps labels
                // the first ring 12 rather than 12.5.
                val scaleLabel = (config.maxValue / config.polarChartScaleConfig.scaleSteps * (i + 1)).toInt().toString() + config.scaleLabelSuffix
                val measuredText = textMeasurer.measure(
                    text = AnnotatedString(scaleLabel),
                    style = config.scaleTextStyle ?: TextStyle()
                )
                // The label's vertical center sits 5dp above the ring's top point, and it starts
                // 5dp right of the center line.
                drawText(
                    textMeasurer = textMeasurer,
                    text = AnnotatedString(scaleLabel),
                    topLeft = Offset(
                        center.x + 5.dp.toPx(),
                        center.y - scaleRadius - measuredText.size.height / 2 - 5.dp.toPx()
                    ),
                    style = config.scaleTextStyle ?: TextStyle()
                )
            }
        }

        config.entries.forEachIndexed { index, entry ->
            val sliceAngleStart = index * anglePerSlice - 90f // To make the chart start at the top
            // A value above maxValue produces a wedge that reaches past the outer ring.
            val sliceRadius = (entry.value / config.maxValue) * radius
            // The gradient runs from the chart center to this wedge's own edge, so its color stops
            // scale with each wedge.
            val brush = entry.style.brushColors?.let {
                Brush.radialGradient(
                    colors = it,
                    center = center,
                    radius = sliceRadius
                )
            }

            if (brush != null) {
                // The bounds are a square of side 2*sliceRadius around the center, and useCenter
                // closes the arc into a pie wedge.
                drawArc(
                    brush = brush,
                    startAngle = sliceAngleStart,
                    sweepAngle = anglePerSlice,
                    useCenter = true,
                    topLeft = Offset(center.x - sliceRadius, center.y - sliceRadius),
                    size = Size(sliceRadius * 2, sliceRadius * 2),
                    alpha = entry.style.alpha,
                    style = Fill
                )
            } else {
                drawArc(
                    color = entry.style.color ?: Color.Gray,
                    startAngle = sliceAngleStart,
                    sweepAngle = anglePerSlice,
                    useCenter = true,
                    topLeft = Offset(center.x - sliceRadius, center.y - sliceRadius),
                    size = Size(sliceRadius * 2, sliceRadius * 2),
                    alpha = entry.style.alpha,
                    style = Fill
                )
            }

            if(config.showValueLabels){
                val midAngle = sliceAngleStart + (anglePerSlice / 2)
                // With sliceRadius 100 and a mid-angle of -45 degrees, the label centers at about
                // (cx+49.5, cy-49.5).
                val labelRadius = sliceRadius * 0.7f
                val labelOffset = Offset(
                    x = center.x + labelRadius * cos(midAngle.toRadians()).toFloat(),
                    y = center.y + labelRadius * sin(midAngle.toRadians()).toFloat()
                )
                val measuredText = textMeasurer.measure(
                    text = AnnotatedString(entry.value.toString()),
                    style = config.sliceValueTextStyle ?: TextStyle()
                )
                // Subtracting half the measured size centers the text on the computed point.
                drawText(
                    textMeasurer = textMeasurer,
                    text = AnnotatedString(entry.value.toString()),
                    topLeft = Offset(
                        labelOffset.x - measuredText.size.width / 2,
                        labelOffset.y - measuredText.size.height / 2
                    ),
                    style = config.sliceValueTextStyle ?: TextStyle()
                )
            }

            if (config.showCategoryLabels) {
                val midAngle = sliceAngleStart + (anglePerSlice / 2)
                // Category labels sit on a fixed circle just outside the full radius, whatever the
                // entry's value.
                val labelRadius = radius + config.labelPadding.toPx()
                val labelOffset = Offset(
                    x = center.x + labelRadius * cos(midAngle.toRadians()).toFloat(),
                    y = center.y + labelRadius * sin(midAngle.toRadians()).toFloat()
                )
                val measuredText = textMeasurer.measure(
                    text = AnnotatedString(entry.label),
                    style = config.sliceLabelTextStyle ?: TextStyle()
                )
                drawText(
                    textMeasurer = textMeasurer,
                    text = AnnotatedString(entry.label),
                    topLeft = Offset(
                        labelOffset.x - measuredText.size.width / 2,
                        labelOffset.y - measuredText.size.height / 2
                    ),
                    style = config.sliceLabelTextStyle ?: TextStyle()
                )
            }
        }
    }
}
