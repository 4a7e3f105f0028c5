/*
 * Renders one subject's performance card: a bold subject title above a tinted card that pairs a
 * donut chart of the subject's percentage with a column of label/value rows. The card builds its
 * chart input through getDonutChartDataForSubject, which splits the percentage into a done slice
 * and a remaining slice. isDesktop() decides how the row's width is split between the chart and
 * the stats. The stats come from fixed fields, or from the jsonToShow entries when that list has
 * items, and StatRow lays out each row. The other two builders derive alternative chart inputs
 * from the same percentage.
 */
package com.selvario.components.analytics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import norderio.cmpcharts.common.model.PlotType
import norderio.cmpcharts.ui.piechart.charts.DonutPieChart
import norderio.cmpcharts.ui.piechart.charts.DonutSlice
import norderio.cmpcharts.ui.piechart.models.PieChartConfig
import norderio.cmpcharts.ui.piechart.models.PieChartData
import norderio.videoplayer.util.isDesktop

import com.selvario.components.text.STextView
import com.selvario.models.SubjectPerformanceData

/**
 * Draws the card from subjectData alone and keeps no state, so it redraws fully whenever the data
 * or the platform check changes.
 */
@Composable
fun SubjectPerformanceCard(
    subjectData: SubjectPerformanceData,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, and this code then adds full width and 16dp
    // padding to it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Subject name
        STextView(
            text = subjectData.subjectName ?: "",
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.Bold
            ),
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // Card with chart and stats
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFDDDFEC)
            )
        ) {
            // The chart box and the stats column share this row by weight, with a fixed 12dp
            // spacer between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // On non-desktop the chart takes weight 0.4 against the stats' 0.6; on desktop it
                // is 0.2 against 0.8, so the wider screen gives more room to the text.
                if (!isDesktop()) {
                    // fill = false lets the box be smaller than its weighted share, and
                    // aspectRatio(1f) keeps it square so the CircleShape clip gives a true circle.
                    Box(
                        modifier = Modifier
                            .weight(0.4f, false)
                            .aspectRatio(1f)
                            .padding(8.dp)
                            .clip(shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {

                        // The chart config turns slice labels on and slice clicks off, so the
                        // empty onSliceClick lambda never runs.
                        DonutPieChart(
                            modifier = Modifier.fillMaxSize(),
                            pieChartData = getDonutChartDataForSubject(subjectData),
                            pieChartConfig = PieChartConfig(labelFontSize = if (isDesktop()) 15.sp else 11.sp, labelColor = Color.Black, sliceLabelTextSize = 12.sp, labelTypeface = FontWeight.Bold, showLabelLine = false, showSliceLabels = true, isAnimationEnable = true, labelVisible = true, fontFamily = FontFamily.Default, backgroundColor = Color.Transparent, activeSliceAlpha = 0.9f, isEllipsizeEnabled = true, isClickOnSliceEnabled = false),
                            onSliceClick = { slice ->
                            }
                        )
                    }
                }
                else {

                    // Same chart as the other branch, but with a 0.2 weight share.
                    Box(
                        modifier = Modifier
                            .weight(0.2f, false)
                            .aspectRatio(1f)
                            .padding(8.dp)
                            .clip(shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {

                        DonutPieChart(
                            modifier = Modifier.fillMaxSize(),
                            pieChartData = getDonutChartDataForSubject(subjectData),
                            pieChartConfig = PieChartConfig(labelFontSize = if (isDesktop()) 15.sp else 11.sp, labelColor = Color.Black, sliceLabelTextSize = 12.sp, labelTypeface = FontWeight.Bold, showLabelLine = false, showSliceLabels = true, isAnimationEnable = true, labelVisible = true, fontFamily = FontFamily.Default, backgroundColor = Color.Transparent, activeSliceAlpha = 0.9f, isEllipsizeEnabled = true, isClickOnSliceEnabled = false),
                            onSliceClick = { slice ->
                            }
                        )
                    }
                }

                // Keeps the stats text from touching the chart, whatever size the weights give the
                // chart.
                Spacer(modifier = Modifier.width(12.dp))

                // Stats column
                Column(
                    modifier = Modifier.weight(if(isDesktop()) .8f else 0.6f).padding(end = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null or empty jsonToShow falls back to four fixed rows; for example
                    // watchedVideos 3 of totalVideos 10 shows "3/10 Videos", and a percentage of
                    // 88.9 shows "88%" because toInt truncates, while a null percentage shows
                    // "0%".
                    if (subjectData.jsonToShow.isNullOrEmpty()) {
                        // Strength
                        StatRow(
                            label = "Strength",
                            value = subjectData.strength ?: ""
                        )

                        // Watched Videos
                        StatRow(
                            label = "Watched Videos",
                            value = "${subjectData.watchedVideos}/${subjectData.totalVideos} Videos"
                        )

                        // Test Given
                        StatRow(
                            label = "Chapter Tests",
                            value = "${subjectData.chapterWiseTestGiven}/${subjectData.totalChapterWiseTests} Tests"
                        )

                        // Progress
                        StatRow(
                            label = "Progress",
                            value = "${subjectData.percentage?.toInt() ?: 0}%"
                        )
                    }
                    else {
                        // Adds one row per entry, in list order, and shows an empty string for a
                        // null title or value.
                        subjectData.jsonToShow?.forEach {
                            StatRow(
                                label = it.title ?: "",
                                value = it.value ?: ""
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Builds the same two slices as getDonutChartDataForSubject but labels them with the raw float
 * text, so 72.5 gives "72.5%" and "27.5%".
 */
fun getDonutChartDataForSubjectNew(subjectData: SubjectPerformanceData) : PieChartData{
    val percentage = subjectData.percentage ?: 0f
    // A percentage above 100 makes this negative, and 0 (or null, via the default) makes it 100.
    val remaining = 100 - percentage

    return PieChartData(
        slices = listOf(
            PieChartData.Slice(percentage.toString() + "%", percentage, Color(0xFF4CAF50)),
            PieChartData.Slice(remaining.toString() + "%", remaining, Color(0xFFE53935))
        ),
        plotType = PlotType.Donut
    )
}
/**
 * Returns the split as fractions of 1 rather than percents; for example 40 gives slices of 0.4 and
 * 0.6.
 */
fun getDonutSlicesForSubject(subjectData: SubjectPerformanceData): List<DonutSlice> {
    val percentage = subjectData.percentage ?: 0f
    // The input is taken to be on a 0–100 scale, so 100 maps to a full first slice and a zero-size
    // second slice.
    val percentageFraction = percentage / 100f
    val remainingFraction = 1f - percentageFraction

    return listOf(
        DonutSlice(percentageFraction, Color(0xFF4CAF50)),
        DonutSlice(remainingFraction, Color(0xFFE53935))
    )
}
/**
 * Supplies the chart the card displays: a done slice and a remaining slice that together total
 * 100.
 */
fun getDonutChartDataForSubject(subjectData: SubjectPerformanceData) : PieChartData{
    val percentage = subjectData.percentage ?: 0f
    // Null percentage defaults to 0f, giving slices of 0 and 100.
    val remaining = 100 - percentage

    // Labels truncate with toInt while slice sizes keep the fraction; for example 72.5 is drawn at
    // 72.5 and 27.5 but labelled "72%" and "27%", so the labels can add up to less than 100.
    return PieChartData(
        slices = listOf(
            PieChartData.Slice(percentage.toInt().toString() + "%", percentage, Color(0xFF4CAF50)),
            PieChartData.Slice(remaining.toInt().toString() + "%", remaining, Color(0xFFE53935))
        ),
        plotType = PlotType.Donut
    )
}

/**
 * One stats line, with the label on the left and the value right-aligned on the same baseline row.
 */
@Composable
private fun StatRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Equal weight on both texts gives the label and the value half the row each, so a long
        // label wraps rather than pushing the value aside.
        STextView(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f)
        )
        // TextAlign.End pins the value to the right edge of its half, and the SemiBold weight sets
        // it apart from the label.
        STextView(
            text = value,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.SemiBold
            ),
            textAlign = TextAlign.End,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.weight(1f)
        )
    }
}
