/*
 * Draws a bottle-shaped fill gauge: a coloured fluid column whose height follows a configured
 * fraction, behind a vector bottle outline and a cork cap. BottleChart stacks WaterFluid under
 * WaterBottle in one box sized from the config, so the bottle and cap images are painted over the
 * fluid canvas. WaterFluid animates or snaps a remembered value toward the configured fill and
 * hands it to drawFluidProgress on each redraw, which paints a gradient rectangle finished by two
 * ellipses. The fluid canvas and the bottle image are both pushed down by half the cork height, so
 * the two layers line up and the cap's lower half overlaps the bottle top.
 */
package norderio.cmpcharts.ui.bottlecharts

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.ui.bottlecharts.model.BottleChartConfig

@Composable
fun BottleChart(
    modifier: Modifier = Modifier,
    bottleChartConfig: BottleChartConfig = BottleChartConfig(),
) {
    // Width takes the larger of cork and bottle so neither is clipped; height adds only half the
    // cork because the cork sits half above the bottle top, e.g. a 93.dp cork over a 333.dp bottle
    // gives 46.5 + 333 = 379.5.dp.
    Box(
        modifier = modifier
            .width(maxOf(bottleChartConfig.bottleCorkWidth, bottleChartConfig.bottleWidth))
            .height(
                ((bottleChartConfig.bottleCorkHeight / 2) + bottleChartConfig.bottleHeight)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Declared first, so it is drawn beneath the bottle. Its padded height equals the box
        // height, so centring only shifts it sideways, matching the bottle's TopCenter placement.
        WaterFluid(
            bottleChartConfig = bottleChartConfig,
        )

        WaterBottle(
            bottleChartConfig = bottleChartConfig,
        )
    }
}

/**
 * Both images are rebuilt from the config sizes on each composition of this function.
 */
@Composable
private fun WaterBottle(
    bottleChartConfig: BottleChartConfig,
) {

    Box(
        modifier = Modifier.fillMaxSize()
    ) {

        // The top padding equals the fluid canvas padding, so outline and fluid cover the same
        // rectangle.
        Image(
            imageVector = emptyBottle(
                bottleWidth = bottleChartConfig.bottleWidth,
                bottleHeight = bottleChartConfig.bottleHeight,
                color = bottleChartConfig.bottleColorStyle.bottleColor
            ),
            contentDescription = "",
            modifier = Modifier
                .padding(top = bottleChartConfig.bottleCorkHeight / 2)
                .align(Alignment.TopCenter)
        )

        // Placed at the very top and drawn after the bottle, so its lower half covers the bottle's
        // top edge.
        Image(
            imageVector = bottleCap(
                bottleCorkWidth = bottleChartConfig.bottleCorkWidth,
                bottleCorkHeight = bottleChartConfig.bottleCorkHeight,
            ),
            contentDescription = "",
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

@Composable
private fun WaterFluid(
    bottleChartConfig: BottleChartConfig,
) {
    // Starts at 0, so the first animated run rises from empty.
    val animatedProgress = remember { Animatable(0f) }
    // Keyed on the animate flag and the fill value, so a new fill value restarts this effect. The
    // Animatable is remembered once and keeps its last value between runs.
    LaunchedEffect(
        bottleChartConfig.shouldAnimateProgress,
        bottleChartConfig.bottleFilledProgressPercent
    ) {
        if (bottleChartConfig.shouldAnimateProgress) {
            // The tween uses the configured duration, and LinearOutSlowInEasing starts fast and
            // slows toward the target.
            animatedProgress.animateTo(
                targetValue = bottleChartConfig.bottleFilledProgressPercent,
                animationSpec = androidx.compose.animation.core.tween(
                    durationMillis = bottleChartConfig.animationDurationMillis,
                    easing = LinearOutSlowInEasing
                )
            )
        } else {
            // Jumps straight to the target, so the next draw shows the final level without
            // animation.
            animatedProgress.snapTo(bottleChartConfig.bottleFilledProgressPercent)
        }
    }

    // animatedProgress.value is read inside onDraw, so each animation frame redraws the canvas.
    // Padding comes before width and height, so the draw area itself is bottleWidth by
    // bottleHeight and size.height matches the bottleHeight passed below.
    Canvas(
        modifier = Modifier
            .padding(top = bottleChartConfig.bottleCorkHeight / 2)
            .width(bottleChartConfig.bottleWidth)
            .height(bottleChartConfig.bottleHeight),
        onDraw = {
            drawFluidProgress(
                fluidColor = bottleChartConfig.bottleColorStyle.bottleFluidColor,
                topWaterRadius = 20.dp.toPx(),
                bottleWidth = bottleChartConfig.bottleWidth.toPx(),
                filledProgress = animatedProgress.value,
                bottleHeight = bottleChartConfig.bottleHeight.toPx()
            )
        },
    )
}

/**
 * Canvas y grows downward, so the fluid is built upward from the bottom edge. filledProgress is
 * used as a fraction of the height: 0.5 fills half.
 */
private fun DrawScope.drawFluidProgress(
    fluidColor: Color,
    topWaterRadius: Float,
    bottleWidth: Float,
    filledProgress: Float,
    bottleHeight: Float,
) {


    // The canvas bottom edge in pixels; each fluid y below is measured upward from here.
    val waterSubtractionFromBottleTop = size.height
    // With a 333px canvas and progress 0.5 this is 166.5px.
    val waterHeight = size.height * filledProgress

    // Height of both ellipses, a 7.5th of the bottle: 333px gives 44.4px.
    val bottomPartHeight = bottleHeight.div(7.5f)

    // At 0 nothing is drawn at all.
    if (filledProgress > 0f) {
        // The body runs from the surface line down to half an ellipse above the bottom: with 333px
        // and 0.5, y 166.5 to 310.8. Its gradient goes from 0.8 alpha at the bottom to 0.6 at the
        // surface.
        drawRect(
            brush = Brush.verticalGradient(
                colors = listOf(
                    fluidColor.copy(alpha = .8f),
                    fluidColor.copy(alpha = .6f)
                ),
                startY = waterSubtractionFromBottleTop,
                endY = waterSubtractionFromBottleTop - waterHeight,
            ),
            topLeft = Offset(0f, waterSubtractionFromBottleTop - waterHeight),
            size = Size(
                width = size.width,
                height = (waterHeight - bottomPartHeight / 2f)
            )
        )

        // The base ellipse has a fixed place, y 288.6 to 333 for a 333px canvas, so its middle at
        // 310.8 meets the rectangle's lower edge and rounds the base. Both gradient stops are the
        // same opaque colour, so it fills solid.
        drawOval(
            brush = Brush.verticalGradient(
                colors = listOf(
                    fluidColor.copy(alpha = 1f),
                    fluidColor.copy(alpha = 1f)
                ),
                startY = waterSubtractionFromBottleTop - waterHeight,
                endY = waterSubtractionFromBottleTop - waterHeight + topWaterRadius
            ),
            topLeft = Offset(
                0f, y = bottleHeight - bottomPartHeight
            ),
            size = Size(bottleWidth, bottomPartHeight)
        )

        // The surface ellipse follows the fill: top at 333 - 166.5 - 22.2 = 144.3, centre at
        // 166.5, exactly the rectangle's top edge.
        drawOval(
            brush = Brush.verticalGradient(
                colors = listOf(
                    fluidColor.copy(alpha = 1f),
                    fluidColor.copy(alpha = 1f)
                ),
                startY = waterSubtractionFromBottleTop - waterHeight,
                endY = waterSubtractionFromBottleTop - waterHeight + topWaterRadius
            ),
            topLeft = Offset(
                0f, y = bottleHeight - waterHeight - bottomPartHeight / 2f
            ),
            size = Size(
                width = bottleWidth,
                height = bottomPartHeight
            ),
        )
    }
}

/**
 * The cork is drawn in a 206 by 93 viewport scaled to the given size; each later path is painted
 * over the earlier ones.
 */
private fun bottleCap(
    bottleCorkWidth: Dp = 206.dp,
    bottleCorkHeight: Dp = 93.dp,
): ImageVector {
    return ImageVector.Builder(
        name = "BottleCap",
        defaultWidth = bottleCorkWidth,
        defaultHeight = bottleCorkHeight,
        viewportWidth = 206f,
        viewportHeight = 93f
    ).apply {
        // A dark strip 20 units wide near the left edge, from y 34.859 down 31.055 units.
        path(fill = SolidColor(Color(0xFF22130C)),) {
            moveTo(12.832f, 34.859f)
            horizontalLineToRelative(20f)
            verticalLineToRelative(31.055f)
            horizontalLineToRelative(-20f)
            close()
        }
        // The matching strip near the right edge, slightly taller at 31.797 units.
        path(fill = SolidColor(Color(0xFF22130C)),) {
            moveTo(171.789f, 34.859f)
            horizontalLineToRelative(20f)
            verticalLineToRelative(31.797f)
            horizontalLineToRelative(-20f)
            close()
        }
        // Two large arcs with a 179-unit chord, out and back, close into a full ellipse with radii
        // 89.5 by 26.92, centred at x 102.332.
        path(fill = SolidColor(Color(0xFF22130C)),) {
            moveTo(12.832f, 65.279f)
            arcToRelative(
                89.5f,
                26.92f,
                0f,
                true,
                false,
                179f,
                0f
            )
            arcToRelative(
                89.5f,
                26.92f,
                0f,
                true,
                false,
                -179f,
                0f
            )
            close()
        }
        // The cork's side band, bounded by curves at about y 7.9 on top and 75.9 below, filled
        // with a three-stop gradient.
        path(
            fill = Brush.linearGradient(
                0f to Color(0xFFBF8C74),
                0.506f to Color(0xFF51423A),
                0.985126f to Color(0xFF2A170D),
                start = Offset(4.08985f, 63.2046f),
                end = Offset(205.832f, 41.8594f),
            ),
        ) {
            moveTo(205.789f, 42.859f)
            curveTo(204.194f, 61.174f, 158.933f, 75.859f, 103.332f, 75.859f)
            curveTo(
                48.747f,
                75.859f,
                4.127f,
                61.706f,
                1.006f,
                43.859f
            )
            horizontalLineTo(0.995f)
            verticalLineTo(43.79f)
            curveTo(0.887f, 43.151f, 0.832f, 42.507f, 0.832f, 41.859f)
            curveTo(0.832f, 41.211f, 0.887f, 40.568f, 0.995f, 39.929f)
            verticalLineTo(33.859f)
            horizontalLineTo(3.686f)
            curveTo(14.531f, 18.942f, 55.03f, 7.859f, 103.332f, 7.859f)
            curveTo(151.634f, 7.859f, 192.133f, 18.942f, 202.979f, 33.859f)
            horizontalLineTo(205.8f)
            verticalLineTo(41.002f)
            curveTo(205.821f, 41.287f, 205.832f, 41.573f, 205.832f, 41.859f)
            curveTo(205.832f, 42.146f, 205.821f, 42.432f, 205.8f, 42.717f)
            verticalLineTo(42.859f)
            horizontalLineTo(205.789f)
            close()
        }
        // The top face: a closed ellipse centred at (103.332, 34.859) spanning x 1.207 to 205.457
        // and y 1.234 to 68.484, with a thin outline, painted last so it sits over the band.
        path(
            stroke = SolidColor(Color(0xFF8D776C)),
            strokeLineWidth = 0.75f,
            fill = Brush.linearGradient(
                0f to Color(0xFF8F5B3F),
                0.492167f to Color(0xFF40291D),
                1f to Color(0xFF40291D),
                start = Offset(27.3137f, 68.8594f),
                end = Offset(179.35f, 0.859372f),
            ),
        ) {
            moveTo(205.457f, 34.859f)
            curveTo(205.457f, 39.389f, 202.69f, 43.764f, 197.546f, 47.799f)
            curveTo(192.406f, 51.829f, 184.945f, 55.476f, 175.692f, 58.545f)
            curveTo(157.191f, 64.682f, 131.608f, 68.484f, 103.332f, 68.484f)
            curveTo(75.056f, 68.484f, 49.473f, 64.682f, 30.972f, 58.545f)
            curveTo(21.719f, 55.476f, 14.258f, 51.829f, 9.118f, 47.799f)
            curveTo(3.974f, 43.764f, 1.207f, 39.389f, 1.207f, 34.859f)
            curveTo(1.207f, 30.33f, 3.974f, 25.955f, 9.118f, 21.92f)
            curveTo(14.258f, 17.889f, 21.719f, 14.243f, 30.972f, 11.174f)
            curveTo(49.473f, 5.037f, 75.056f, 1.234f, 103.332f, 1.234f)
            curveTo(131.608f, 1.234f, 157.191f, 5.037f, 175.692f, 11.174f)
            curveTo(184.945f, 14.243f, 192.406f, 17.889f, 197.546f, 21.92f)
            curveTo(202.69f, 25.955f, 205.457f, 30.33f, 205.457f, 34.859f)
            close()
        }
    }.build()
}

/**
 * The bottle is a single path in a 188 by 332 viewport scaled to the given size, filled with the
 * config colour and outlined with a 1-unit grey stroke.
 */
private fun emptyBottle(
    bottleWidth: Dp = 191.dp,
    bottleHeight: Dp = 333.dp,
    color: Color,
) = ImageVector.Builder(
    name = "NewJar",
    defaultWidth = bottleWidth,
    defaultHeight = bottleHeight,
    viewportWidth = 188f,
    viewportHeight = 332f
).apply {
    path(
        fill = SolidColor(color),
        stroke = SolidColor(Color(0xFFC1C1C1)),
        strokeLineWidth = 1f
    ) {
        // Straight sides run from near the top down to y 311.158 on both edges.
        moveTo(0.722f, 311.558f)
        lineTo(0.648f, 311.158f)
        verticalLineTo(0.828f)
        horizontalLineTo(187.273f)
        verticalLineTo(311.158f)
        lineTo(187.2f, 311.558f)
        // These curves mirror each other about x 93.961 and round the base down to y 331.367.
        curveTo(186.967f, 312.822f, 186.175f, 314.102f, 184.799f, 315.38f)
        curveTo(183.424f, 316.657f, 181.495f, 317.904f, 179.051f, 319.103f)
        curveTo(
            174.162f,
            321.501f,
            167.288f,
            323.666f,
            158.876f,
            325.486f
        )
        curveTo(142.057f, 329.126f, 119.18f, 331.367f, 93.961f, 331.367f)
        curveTo(68.742f, 331.367f, 45.865f, 329.126f, 29.046f, 325.486f)
        curveTo(20.634f, 323.666f, 13.76f, 321.501f, 8.871f, 319.103f)
        curveTo(6.427f, 317.904f, 4.498f, 316.657f, 3.123f, 315.38f)
        curveTo(1.747f, 314.102f, 0.955f, 312.822f, 0.722f, 311.558f)
        close()
    }
}.build()
