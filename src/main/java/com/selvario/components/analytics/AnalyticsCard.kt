/*
 * Renders a card of circular progress gauges with Jetpack Compose. AnalyticsCard draws an optional
 * header row, then places one AnalyticsItem for each AnalyticsData entry, passing along its
 * topText, bottomText and progress. Each AnalyticsItem stacks two progress indicators in a 90.dp
 * box: a full, faded ring that serves as the track and a primary-coloured arc for the value. Its
 * top text sits inside the ring and its bottom text sits beneath it.
 */
package com.selvario.components.analytics

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.selvario.components.text.STextView

/**
 * Lays out every entry in a single row that does not scroll, so all gauges share the card's width.
 * An empty list leaves only the header.
 */
@Composable
fun AnalyticsCard(
    title: String?=null,
    endTitle: String?=null,
    analyticsData: List<AnalyticsData>,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)

    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top

        ) {
            // If both titles are present, each has weight 1 and takes half the row, with the end
            // title aligned right. If only one is present, it takes the full width. If neither is
            // present, the row has no children and adds no gap, because the bottom padding is on
            // the texts.
            Row(modifier = Modifier.fillMaxSize(),horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){

                if (!title.isNullOrEmpty()) {
                    STextView(
                            title,
                            Modifier
                                    .padding(bottom = 16.dp)
                                    .weight(1F),
                            textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                            textAlign = TextAlign.Start,
                            textColor = MaterialTheme.colorScheme.onSurface
                    )
                }

                if (!endTitle.isNullOrEmpty()){
                    STextView(
                            endTitle,
                            Modifier
                                    .padding(bottom = 16.dp)
                                    .weight(1F),
                            MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
                            TextAlign.End,
                            MaterialTheme.colorScheme.onSurface
                    )
                }
            }


            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Using weight(1f, fill = false) caps each item at an equal share of the row, for
                // example a third with three entries, but lets a narrower item keep its own width.
                // SpaceEvenly then spreads any leftover space between the items.
                analyticsData.forEach { analytics ->
                    AnalyticsItem(
                        inMiddleShow = analytics.topText,
                        inBottomShow = analytics.bottomText,
                        progressPercentage = analytics.progress,
                        modifier = Modifier.weight(1f, fill = false)
                    )
                }
            }
        }
    }
}

/**
 * The value in progressPercentage is read as a percentage and divided by 100 for the indicator.
 * For example, 45f becomes 0.45, an arc over 45% of the circle. No clamping is done here.
 */
@Composable
fun AnalyticsItem(
        inMiddleShow: String,
        inBottomShow: String,
        progressPercentage: Float,
        modifier: Modifier = Modifier
) {

    // The 4.dp horizontal padding keeps neighbouring gauges apart when their shares of the row are
    // tight.
    Column(
            modifier = modifier.padding(horizontal = 4.dp,vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
    ) {
        // Both indicators fill this fixed box, so the ring and the arc overlap exactly.
        // Declaration order sets drawing order: the full background ring is drawn first and the
        // progress arc is painted over it. Both use transparent tracks so neither hides the other.
        Box(
                modifier = Modifier.size(90.dp), // Fixed size for the circle area
                contentAlignment = Alignment.Center // Center the content within this Box
        ) {
            // Background circle - will fill the parent Box (90.dp)
            CircularProgressIndicator(
                    progress = {
                        1F
                    }, // Always full circle
                    modifier = Modifier.fillMaxSize(), // Fill the 90.dp Box
                    color = MaterialTheme.colorScheme.surfaceContainerHighest.copy(alpha = 0.7f),
                    strokeWidth = 8.dp,
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Round
            )

            // Progress arc - will also fill the parent Box (90.dp)
            CircularProgressIndicator(
                    progress = {
                        progressPercentage / 100f
                    },
                    modifier = Modifier.fillMaxSize(), // Fill the 90.dp Box
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 8.dp,
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Round
            )

            // Center content
            Box(
                    modifier = Modifier
                            .align(Alignment.Center)
                            .fillMaxSize(),
                    contentAlignment = Alignment.Center
            ) {

                // The centre text is limited to one line so that it stays within the ring's 90.dp
                // square rather than growing the box.
                STextView(
                        inMiddleShow,
                        textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                        textAlign = TextAlign.Center,
                        textColor = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // The caption may wrap to two lines and is constrained by the item's width share.
        STextView(
                inBottomShow,
                textStyle = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                textColor = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2
        )
    }
}
