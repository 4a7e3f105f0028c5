/*
 * Builds the body of a live-class card as a ColumnScope lambda. Text and colours switch on isLive,
 * and a null isLive counts as not live. A live class shows white text and its first instructor's
 * name, or nothing after the bar if there is none. Any other class shows black text and the start
 * time. commonUiState is read through value inside the lambda, so a change to isZoomLoading
 * recomposes the card and shows or hides the spinner.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.models.zoom.ZoomListResponse
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale

/**
 * A live class card's text: "Live Class" and join while it is on, else its start in the Nepali
 * calendar; the spinner while a join is being prepared.
 */
internal fun ZoomMeetingCardContent(
    zoomMeeting: ZoomListResponse,
    commonUiState: State<CommonUiState>,
    customFormatLocale: NepaliDateLocale,
): @Composable ColumnScope.() -> Unit = {
    val live = zoomMeeting.isLive == true
    val color = if (live) Color.White else Color.Black
    STextView(
        if (live) "• Live Class" else "Upcoming Live Class",
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 12.dp),
        style = MaterialTheme.typography.labelMedium,
        color = if (live) Color(0xFFFF6B6B) else Color(0xFFC00909)
    )
    STextView(
        zoomMeeting.topic.orEmpty(),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
        color = color
    )
    val startTime = zoomMeeting.startTime
    STextView(
        if (live) "Tap to join | ${zoomMeeting.instructors?.firstOrNull()?.name.orEmpty()}"
        else "Start at: " + (startTime?.let {
            // Parses the ISO start time into a Nepali date-time, then formats it with the caller's
            // locale. A null startTime leaves "Start at: " with nothing after it.
            NepaliDateConverter.formatNepaliDateTime(NepaliDateConverter.getNepaliDateTimeFromIsoFormat(it), customFormatLocale)
        } ?: ""),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
        style = MaterialTheme.typography.labelMedium,
        color = color
    )
    if (commonUiState.value.isZoomLoading) CircularProgress(Modifier.padding(start = 16.dp, bottom = 12.dp))
}
