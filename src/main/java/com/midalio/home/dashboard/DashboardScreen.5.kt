/*
 * Shows the dashboard's suggested videos as a horizontally scrolling row, with a header that
 * appears only when there are videos. SuggestedVideosRow hosts a LazyRow whose content comes from
 * SuggestedVideosItems, which reads the view model's suggestedVideos value and hands each video,
 * with the goVideoScreen callback, to SuggestedVideoItemContent. Header and row read that value
 * separately.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.text.STextView
import com.selvario.home.dashboard.viewmodel.DashboardViewModel

// Shows at most six suggested videos, followed by a trailing item.
private fun LazyListScope.SuggestedVideosItems(
    viewModel: DashboardViewModel,
    goVideoScreen: (videoIds: String, comingFrom: String) -> Unit,
) {
    // orEmpty turns a null value into an empty list; take(6) keeps the first six of ten videos, or
    // all three of three.
    val videos = viewModel.suggestedVideos.value.orEmpty().take(6)
    items(videos) { video ->
        SuggestedVideoItemContent(video, goVideoScreen)
    }
    // Adds 16dp of scrollable space after the last video, and is emitted even when the list is
    // empty.
    item {
        Spacer(modifier = Modifier.width(16.dp))
    }
}

@Composable
private fun SuggestedVideosHeader(viewModel: DashboardViewModel) {
    val videos = viewModel.suggestedVideos.value
    // A null or empty value hides the whole header.
    if (!videos.isNullOrEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = 24.dp,
                    bottom = 12.dp,
                ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            STextView(
                "Suggested Videos",
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 18.sp,
                ),
            )
        }
    }
}

@Composable
private fun SuggestedVideosRow(viewModel: DashboardViewModel, goVideoScreen: (videoIds: String, comingFrom: String) -> Unit) {
    LazyRow {
        // The LazyRow content lambda is a LazyListScope, which is what lets this extension be
        // called here.
        SuggestedVideosItems(viewModel, goVideoScreen)
    }
}
