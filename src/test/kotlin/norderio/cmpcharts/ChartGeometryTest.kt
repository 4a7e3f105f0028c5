/*
 * Checks chart geometry in two ways. Pure helpers for axis scales, bar offsets, scroll limits and
 * taps are called with fixed numbers. Whole charts are composed headless through render and read
 * back pixel by pixel. The pixel checks sample known points or whole columns and compare ARGB
 * values with the configured colours. They rely on Density 1, where dp and pixels match.
 */
package norderio.cmpcharts

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import norderio.cmpcharts.axis.AxisProperties
import norderio.cmpcharts.axis.getAxisInitValues
import norderio.cmpcharts.axis.getYAxisScale
import norderio.cmpcharts.common.extensions.getMaxElementInYAxis
import norderio.cmpcharts.common.extensions.isTapped
import norderio.cmpcharts.common.model.Point
import norderio.cmpcharts.common.ui.yAxisLabelValues
import norderio.cmpcharts.ui.barchart.VerticalBarChart
import norderio.cmpcharts.ui.barchart.config.BarChartConfig
import norderio.cmpcharts.ui.barchart.config.BarData
import norderio.cmpcharts.ui.barchart.config.BarStyle
import norderio.cmpcharts.ui.barchart.config.SelectionHighlightData
import norderio.cmpcharts.ui.barchart.highlightHorizontalBar
import norderio.cmpcharts.ui.barchart.getDrawOffset
import norderio.cmpcharts.ui.barchart.getMaxScrollDistance
import norderio.cmpcharts.ui.piechart.charts.PieChartConfigWithGaps
import norderio.cmpcharts.ui.piechart.charts.PieChartData
import norderio.cmpcharts.ui.piechart.charts.PieChartWithGaps
import norderio.cmpcharts.ui.piechart.charts.PlotType
import norderio.cmpcharts.ui.polarareachart.PolarAreaChart
import norderio.cmpcharts.ui.polarareachart.PolarAreaChartConfig
import norderio.cmpcharts.ui.polarareachart.PolarChartEntry
import norderio.cmpcharts.ui.polarareachart.PolarChartEntryStyle
import norderio.cmpcharts.ui.cloudbubblechart.BubbleCloudChart
import norderio.cmpcharts.ui.cloudbubblechart.config.BubbleChartConfig
import norderio.cmpcharts.ui.cloudbubblechart.models.BubbleData
import norderio.cmpcharts.ui.cloudbubblechart.models.BubblePosition
import norderio.cmpcharts.ui.cloudbubblechart.utils.BubbleSorting
import org.jetbrains.skia.Bitmap
import java.io.File
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ChartGeometryTest {

    @Test
    fun axisRangeAndStepFollowTheData() {
        // 47 over 4 steps: a step of 12, so the value axis tops out at 48.
        assertEquals(48f, 47f.getMaxElementInYAxis(4))
        // The result is the lowest y, the highest y and a step of the range over the step count:
        // (47 - 3) / 4 = 11.
        assertEquals(Triple(3f, 47f, 11f), getYAxisScale(listOf(Point(0f, 3f), Point(1f, 47f)), 4))
        // The labels start at 0 and end at the largest value, 8, in even steps.
        assertEquals(listOf(0f, 2f, 4f, 6f, 8f), yAxisLabelValues(listOf(0f, 5f, 8f)))
        // Canvas 500 with 50 padding top and bottom in 4 steps: axis bottom 450, segments 100.
        assertEquals(450f to 100f, getAxisInitValues(AxisProperties(stepCount = 4), 500f, 50f, 50f))
    }

    @Test
    fun barsMoveWithScrollAndSpreadWithZoom() {
        // Only x, scroll and zoom vary; the fixed values give a 45 px step, a 30 px bar, an x
        // start of 40 and a 10 px lead-in.
        fun barLeft(x: Float, scroll: Float, zoom: Float) = getDrawOffset(
            Point(x, 6f), 0f, 45f * zoom, 40f, scroll, 300f, 20f, 0f, 10f, zoom, 30f, false, 0f
        ).x
        // xStart 40 + lead-in 10 + one 45px step, centred: 40 + 10 + 45 + 7.5.
        assertEquals(102.5f, barLeft(1f, 0f, 1f))
        // Scrolling moves the bar left by exactly the scrolled amount.
        assertEquals(barLeft(1f, 0f, 1f) - 25f, barLeft(1f, 25f, 1f))
        // Zoom 2 doubles the lead-in and the step: 40 + 20 + 2 * 90 + 30.
        assertEquals(270f, barLeft(2f, 0f, 2f))
        // Value 6 over a base line at 300 with 20 px per unit.
        assertEquals(180f, getDrawOffset(Point(0f, 6f), 0f, 45f, 0f, 0f, 300f, 20f, 0f, 0f, 1f, 30f, false, 0f).y)
        // A custom base of 2 lifts the bar's top by the difference only: 300 - 4 * 20.
        assertEquals(220f, getDrawOffset(Point(0f, 6f), 0f, 45f, 0f, 0f, 300f, 20f, 0f, 0f, 1f, 30f, true, 2f).y)
        // 10 bars of 45px after a 10px lead-in need 460px; 300 - 60 - 10 = 230 are seen.
        assertEquals(230f, getMaxScrollDistance(60f, 9f, 0f, 45f, 10f, 10f, 300f))
        // With the second argument at 1 the bars fit, so the limit is 0 and not negative.
        assertEquals(0f, getMaxScrollDistance(60f, 1f, 0f, 45f, 10f, 10f, 300f))
        // A horizontal offset of 12 counts as a tap and 20 does not; the 70 px vertical distance
        // is allowed in both cases.
        assertTrue(Offset(100f, 50f).isTapped(Offset(112f, 120f), 30f, 200f, 0f))
        assertFalse(Offset(100f, 50f).isTapped(Offset(120f, 120f), 30f, 200f, 0f))
    }

    @Test
    fun packedBubblesKeepTheirDistance() {
        val bubbles = listOf(100f, 73f, 47f, 33f, 20f).map { BubbleData(it, Color.Red) }
        // The third argument is the 4 px minimum gap checked below, and the largest bubble takes
        // the centre of the 300 by 300 area.
        val placed = BubbleSorting(bubbles, Size(300f, 300f), 4f).adjust()
        assertEquals(BubblePosition(150f, 150f), placed.first().position)
        placed.forEachIndexed { i, a ->
            // No room inside for all: the rest go to the nearest free spot, not off the chart.
            assertTrue(hypot(a.position.xVector - 150f, a.position.yVector - 150f) < 260f)
            placed.drop(i + 1).forEach { b ->
                val gap = hypot(a.position.xVector - b.position.xVector, a.position.yVector - b.position.yVector)
                // Every pair is checked once, so any overlap or too-small gap fails.
                assertTrue(gap >= a.bubbleRadius + b.bubbleRadius + 4f)
            }
        }
    }

    @Test
    fun bubblesOfOneSizeTakeTheSmallestRadius() {
        val bitmap = render(300) {
            BubbleCloudChart(Modifier.size(300.dp), BubbleChartConfig(listOf(BubbleData(50f, Color.Red))))
        }
        // A single bubble: no spread of sizes, so it gets minBubbleRadius 20 at the centre.
        assertTrue(bitmap.getColor(150, 150 + 15) ushr 24 > 0, "no bubble drawn at the centre")
        assertEquals(0, bitmap.getColor(150, 150 + 25))
    }

    @Test
    fun pieChartWithoutSlicesDrawsNothing() {
        val bitmap = render(200) {
            PieChartWithGaps(Modifier.size(200.dp), PieChartData(emptyList(), PlotType.Pie), PieChartConfigWithGaps())
        }
        // No slices: it composes, and the centre is as blank as the corner.
        assertEquals(bitmap.getColor(0, 0), bitmap.getColor(100, 100))
    }

    @Test
    fun pieSlicesTakeTheirShareLessTheGapAndTile360Degrees() {
        // Four equal values of 25 make four 90 degree shares.
        val colors = listOf(Color.Red, Color.Green, Color.Blue, Color.Yellow)
        val bitmap = render(400) {
            PieChartWithGaps(
                Modifier.size(400.dp),
                PieChartData(colors.map { PieChartData.Slice("", 25f, it) }, PlotType.Pie),
                PieChartConfigWithGaps(sliceGapDegrees = 10f, showSlicePercentageLabels = false),
            )
        }
        // chartPadding 20% of 400: centre (200, 200), radius 160. Sample each degree at r = 100.
        val hits = (0 until 360).map { angle ->
            val rad = Math.toRadians(angle.toDouble())
            // Sampled points are rounded to whole pixels, so the angles are approximate.
            val argb = bitmap.getColor(200 + (100 * cos(rad)).toInt(), 200 + (100 * sin(rad)).toInt())
            // indexOfFirst gives -1 for a pixel matching no slice colour, such as a gap or an
            // antialiased edge.
            colors.indexOfFirst { it.toArgb() == argb }
        }
        colors.indices.forEach { slice ->
            val angles = hits.indices.filter { hits[it] == slice }
            // Each slice covers 90°, drawn as 80° from its start, with a 10° gap after it.
            assertTrue(angles.size in 78..81, "slice $slice covers ${angles.size}°")
            assertTrue(angles.first() in slice * 90..slice * 90 + 1 && angles.last() in slice * 90 + 78..slice * 90 + 80)
        }
        // Four gaps of 10 degrees leave about 40 of the 360 samples uncoloured.
        assertTrue(hits.count { it == -1 } in 39..42)
    }

    @Test
    fun polarSliceRadiusIsProportionalToValue() {
        val bitmap = render(500) {
            PolarAreaChart(
                Modifier.size(500.dp),
                PolarAreaChartConfig(
                    entries = listOf(
                        PolarChartEntry("a", 100f, PolarChartEntryStyle(Color.Red)),
                        PolarChartEntry("b", 50f, PolarChartEntryStyle(Color.Blue)),
                    ),
                    maxValue = 100f,
                    showScaleLabels = false, showValueLabels = false, showCategoryLabels = false,
                )
            )
        }
        // Radius 500 / 2.5 = 200 for the full value; the first slice is the right half, the second
        // the left half, reaching 100.
        assertEquals(Color.Red.toArgb(), bitmap.getColor(250 + 190, 250))
        // Sampling 10 px on each side of the expected edge (190 and 210 for the full slice, 90 and
        // 110 for the half) bounds each radius without testing the antialiased pixel itself.
        assertFalse(bitmap.getColor(250 + 210, 250) == Color.Red.toArgb())
        assertEquals(Color.Blue.toArgb(), bitmap.getColor(250 - 90, 250))
        assertFalse(bitmap.getColor(250 - 110, 250) == Color.Blue.toArgb())
    }

    @Test
    fun verticalBarChartDrawsBarsToScale() {
        // The PNG goes to target so the rendered chart can be viewed after a run; render writes it
        // only when a file is given.
        val bitmap = render(400, File("target/charts-example.png")) {
            VerticalBarChart(
                barChartData = BarChartConfig(
                    chartData = listOf(4f, 9f, 6f, 12f).mapIndexed { i, v -> BarData(Point(i.toFloat(), v)) },
                    xAxisData = AxisProperties(labelFormatter = { "Q${it + 1}" }),
                    yAxisData = AxisProperties(stepCount = 4, labelFormatter = { "${it * 3}" }),
                ),
                modifier = Modifier.size(400.dp, 300.dp),
            )
        }
        // The config sets no bar colour, so a default BarData's colour is the one to look for.
        val barColor = BarData(Point(0f, 0f)).color.toArgb()
        // For each of the 400 columns, the count of bar-coloured pixels in the top 300 rows, which
        // is the chart's height.
        val columns = (0 until 400).map { x -> (0 until 300).count { y -> bitmap.getColor(x, y) == barColor } }
        // The tallest column of each run of bar-coloured columns is that bar's height.
        val heights = columns.joinToString(",").split(Regex("(^|,)(0,)*0(,|$)")).filter { it.isNotEmpty() }
            .map { run -> run.split(",").maxOf { it.toInt() } }
        assertEquals(4, heights.size)
        // Heights are compared as fractions of the tallest bar, 12, within 2%, so the axis scale
        // and pixel rounding do not matter.
        listOf(4f, 9f, 6f, 12f).forEachIndexed { i, v -> assertEquals(v / 12f, heights[i].toFloat() / heights[3], 0.02f) }
    }

    private fun render(side: Int, png: File? = null, content: @Composable () -> Unit): Bitmap {
        // Density 1 makes dp equal pixels, so the positions sampled in the tests are in the units
        // written.
        val scene = ImageComposeScene(side, side, Density(1f), content = content)
        try {
            // A few frames, so sizes measured in one frame reach the next.
            repeat(3) { scene.render(it * 16_000_000L) }
            // The frame at 100 ms is the one read back.
            val image = scene.render(100_000_000L)
            png?.writeBytes(image.encodeToData()!!.bytes)
            // The bitmap is made before finally closes the scene, which also runs if a frame
            // throws.
            return Bitmap.makeFromImage(image)
        } finally {
            scene.close()
        }
    }

    @Test
    fun aTappedHorizontalBarIsLabelledWithItsValue() {
        // A horizontal bar's value is its x; 2 is its category.
        val labels = mutableListOf<Float>()
        val bar = BarData(Point(7f, 2f))
        // popUpLabel records each value it is asked to label, so the test sees which coordinate
        // was used.
        val style = BarStyle(selectionHighlightData = SelectionHighlightData(popUpLabel = { _, value -> labels += value; "$value" }))
        val measurer = TextMeasurer(createFontFamilyResolver(), Density(1f), LayoutDirection.Ltr)
        // CanvasDrawScope draws onto an off-screen 100 px ImageBitmap, so highlightHorizontalBar
        // runs without composing a chart.
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(ImageBitmap(100, 100)), Size(100f, 100f)) {
            highlightHorizontalBar(mapOf(0 to (bar to Offset(10f, 20f))), true, bar, style, true, 100f, 0.dp, 0f, 0f, 50f, measurer)
        }
        // One call with 7: the label used the bar's x, not its category 2.
        assertEquals(listOf(7f), labels)
    }
}
