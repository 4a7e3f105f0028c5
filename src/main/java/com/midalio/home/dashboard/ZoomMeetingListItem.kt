/*
 * Renders one row of a lazy Zoom meeting list by index: a 16dp spacer, then an SCard for that
 * meeting. The card's color follows isLive, its tap goes to ZoomMeetingJoiner, and its body is
 * built by ZoomMeetingCardContent with the shared UI state and Nepali date locale.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.card.SCard
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.models.zoom.ZoomListResponse

import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale

// item content of the Zoom meeting list: a top spacer and a card that joins
// the meeting on tap.
internal class ZoomMeetingListItem(
    private val items: List<ZoomListResponse>,
    private val commonUiState: State<CommonUiState>,
    private val viewModel: DashboardViewModel,
    private val customFormatLocale: NepaliDateLocale,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or get throws IndexOutOfBoundsException.
        val zoomMeeting = items.get(index = index)
        Spacer(Modifier
            .padding(
                top = 16.dp
            ))
        // Only isLive == true picks the dark container; false or null picks the light one. The
        // content color has alpha 0, so it is fully transparent.
        SCard(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp
                ),
            containerColor = (if (zoomMeeting.isLive == true)
                Color(
                    0xFF1B243B
                ) else Color(0xFFDDDFEC)),
            contentColor = Color(
                0xFF11AC5C
            ).copy(
                alpha = 0F
            ),
            onClick = remember(commonUiState, zoomMeeting, viewModel) {
                // Remembered on its three inputs, so one joiner is reused until the state holder,
                // meeting or ViewModel changes.
                ZoomMeetingJoiner(
                    commonUiState = commonUiState,
                    zoomMeeting = zoomMeeting,
                    viewModel = viewModel
                )
            },
            content = ZoomMeetingCardContent(
                zoomMeeting = zoomMeeting,
                commonUiState = commonUiState,
                customFormatLocale = customFormatLocale
            )
        )
    }

}
