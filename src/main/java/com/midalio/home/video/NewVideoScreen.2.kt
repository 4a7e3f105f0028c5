package com.midalio.home.video

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.midalio.home.categories.newsecond.VideoCard
import com.selvario.common.handler.time.formatTime
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.ExpandableText
import com.selvario.components.text.STextView
import com.selvario.models.home.VideosResponse
import com.selvario.video.viewmodel.VideoActionState

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

/**
 * Emits several sibling nodes straight into the caller's layout. Only the first Column toggles
 * expansion and animates. The note row, instructor block and class list sit outside it and are
 * placed by whatever layout calls this.
 */
@Composable
private fun VideoContentSection(
    videoDetails: VideosResponse,
    videoList: List<VideosResponse>,
    expanded: Boolean,
    onExpandClick: () -> Unit,
    onNoteClick: (String) -> Unit,
    onStartDownload: (String) -> Unit,
    toggleBookmark: (String) -> Unit,
    markComplete: (String) -> Unit,
    downloadState: VideoActionState,
    bookmarkState: VideoActionState,
    completeState: VideoActionState,
    onVideoClick: (VideosResponse) -> Unit
) {
    // Built on every recomposition and shared by every card below. It formats upload dates in
    // Nepali with full style and full names.
    val nepaliFormatLocale = NepaliDateLocale(
        NepaliDatePickerLang.NEPALI,
        NepaliDateFormatStyle.FULL,
        NameFormat.FULL,
        NameFormat.FULL
    )
    // Tapping anywhere in the header calls onExpandClick. animateContentSize with a 200 ms tween
    // smooths the jump when the title goes from two lines to unlimited.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .sClickable { onExpandClick() }
            .animateContentSize(animationSpec = tween(200, easing = FastOutSlowInEasing)),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Collapsed shows at most 2 lines. Expanded lifts the limit through Int.MAX_VALUE.
        STextView(
            text = videoDetails.videoName ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
            maxLines = if (expanded) Int.MAX_VALUE else 2
        )

        Spacer(modifier = Modifier.height(12.dp))

        STextView(
            text = "Summary",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
        )

        Spacer(modifier = Modifier.height(6.dp))
        ExpandableText(
            text = videoDetails.description ?: "",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = .6f)
        )

        Spacer(modifier = Modifier.height(6.dp))

        // A missing id becomes an empty string, so the actions row always gets a non-null id. The
        // callbacks below read videoDetails.id again each time they fire, with the same fallback.
        val currentVideoId = videoDetails.id ?: ""
        VideoActionsRow(
            videoId = currentVideoId,
            developerModeEnabled = false,
            downloadState = downloadState,
            bookmarkState = bookmarkState,
            completeState = completeState,
            onStartDownload = { onStartDownload(videoDetails.id ?: "") },
            onToggleBookmark = { toggleBookmark(videoDetails.id ?: "") },
            onToggleComplete = { markComplete(videoDetails.id ?: "") }
        )
    }

    // The note row appears only when the note is non-null and not empty.
    if (!videoDetails.note.isNullOrEmpty()) {

        LazyRow(
            modifier = Modifier.padding(bottom = 24.dp),
        ) {

            // Passes this LazyListScope so noteRowContent can add its own items to the row.
            noteRowContent(
                videoDetails = videoDetails,
                lazyRow = this,
                onNoteClick = onNoteClick
            )
        }
    }

    Spacer(modifier = Modifier.height(12.dp))

    STextView(
        text = "Instructor",
        modifier = Modifier.padding(horizontal = 16.dp),
        textStyle = MaterialTheme.typography.titleSmall
            .copy(fontSize = 14.sp, fontWeight = FontWeight.Medium)
    )

    Spacer(modifier = Modifier.height(6.dp))

    Row(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        SImageViewAsync(
            imageUrl = videoDetails.instructorImage ?: "",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .border(
                    width = 2.dp,
                    color = Color.White,
                    shape = CircleShape
                )
        )
        Spacer(Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            STextView(
                text = videoDetails.instructor ?: "",
                textStyle = MaterialTheme.typography.bodyMedium
                    .copy(fontSize = 14.sp, fontWeight = FontWeight.Medium),
                textColor = Color.Black
            )
        }
    }

    // The divider, header and cards appear only when the list has at least one entry.
    if (!videoList.isNullOrEmpty()) {
        Spacer(modifier = Modifier.height(12.dp))
        val dividerColor =
            MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f)

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(),
            color = dividerColor
        )
        Spacer(modifier = Modifier.height(12.dp))
        STextView(
            text = "All Classes",
            modifier = Modifier.padding(horizontal = 16.dp),
            textStyle = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Medium)
        )

        // Every card is composed at once rather than lazily, so long lists cost a full composition
        // each time.
        videoList.forEach { listVideo ->
            VideoCard(
                imageUrl = listVideo.thumbnail ?: "",
                duration = formatTime(listVideo.duration),
                title = listVideo.videoName ?: "",
                date = if (!listVideo.uploadedAt.isNullOrEmpty()) {
                    // Turns the ISO timestamp into a Nepali calendar date, then formats it with
                    // the shared locale.
                    NepaliDateConverter.formatNepaliDate(
                        NepaliDateConverter.getNepaliDateTimeFromIsoFormat(
                            listVideo.uploadedAt
                        ).customCalendar,
                        nepaliFormatLocale
                    )
                } else {
                    null
                },
                isWatched = listVideo.completed,
                isPurchased = listVideo.isPurchased,
                isPaid = listVideo.isPaid,
                description = listVideo.description ?: "",
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                isPlaying = listVideo.id == videoDetails.id,
                onClick = {
                    onVideoClick(listVideo)
                }
            )

        }
    }
}
