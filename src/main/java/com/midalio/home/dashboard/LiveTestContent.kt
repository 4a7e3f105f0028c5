/*
 * Draws one dashboard card for a live or upcoming test. Every visual choice hangs on whether
 * shouldAllowStudents is exactly true; false and null both count as upcoming. The text column
 * shows a status badge, the title, and either a "Currently Live" line or a formatted start time,
 * each followed by the course name. A trailing slot shows a small spinner while the Zoom flag in
 * commonUiState is set, and a live or static hammer graphic otherwise.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.image.SImageView
import com.selvario.components.text.STextView
import com.selvario.models.content.StudyTestResponse
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_test_hammer
import org.jetbrains.compose.resources.painterResource

/**
 * Renders the card from liveTest, formats the start time with customFormatLocale, and reads
 * commonUiState during composition so the trailing slot recomposes when isZoomLoading changes.
 */
@Composable
internal fun LiveTestContent(
    liveTest: StudyTestResponse,
    commonUiState: State<CommonUiState>,
    customFormatLocale: NepaliDateLocale,
) {
    // The conditional then() adds the gradient background only for live tests. Otherwise it passes
    // an empty Modifier, so the chain continues and the padding applies in both cases.
    Box(
        modifier =
            Modifier
                .then(
                    if (liveTest.shouldAllowStudents == true) {
                        Modifier.background(
                            brush =
                                Brush.horizontalGradient(
                                    colors =
                                        listOf(
                                            Color(0xFF202135),
                                            Color(0xFF361D2E),
                                            Color(0xFF9D090B),
                                        ),
                                ),
                        )
                    } else {
                        Modifier
                    },
                ).padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Giving the column weight(1f) lets it take all width the trailing indicator leaves
            // over, so long titles wrap instead of pushing the icon off the card.
            Column(modifier = Modifier.weight(1f)) {
                Spacer(Modifier.height(8.dp))
                // The badge always uses the same red base. Upcoming tests get it at 0.5 alpha, so
                // a live badge reads as fully saturated and an upcoming one as muted.
                Box(
                    modifier =
                        Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(
                                color = if (liveTest.shouldAllowStudents == true) Color(0xFFC00909) else Color(0xFFC00909).copy(0.5f),
                            ).padding(horizontal = 6.dp)
                            .height(21.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The leading bullet appears only in the live label. The label is drawn in the
                    // theme background color on top of the red badge.
                    STextView(
                        if (liveTest.shouldAllowStudents == true) "• Live Test" else "Upcoming Live Test",
                        style = MaterialTheme.typography.labelMedium.copy(fontSize = 16.sp),
                        color = MaterialTheme.colorScheme.background,
                    )
                }

                Spacer(Modifier.height(8.dp))

                // A null title renders as an empty string. The color switches with the status
                // because white text is only readable on the live gradient, while upcoming cards
                // have no background of their own.
                STextView(
                    text = liveTest.title ?: "",
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp, fontWeight = FontWeight.SemiBold),
                    color = if (liveTest.shouldAllowStudents == true) Color.White else Color.Black,
                    modifier = Modifier.alpha(0.9f),
                )

                Spacer(Modifier.height(8.dp))

                if (liveTest.shouldAllowStudents == true) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A null course, or a null courseName, leaves the text ending in
                        // "Currently Live | " with nothing after the bar.
                        STextView(
                            "Currently Live | ${liveTest.courses?.courseName ?: ""}",
                            color = Color.White,
                            style = MaterialTheme.typography.labelMedium.copy(fontSize = 14.sp),
                            modifier =
                                Modifier
                                    .alpha(1f),
                        )
                    }
                } else {
                    // startDate is turned into a string and parsed as an ISO timestamp. The result
                    // is then rendered as a Nepali date-time in the caller's locale, so the same
                    // value displays differently for each NepaliDateLocale passed in.
                    val startDate =
                        NepaliDateConverter.formatNepaliDateTime(
                            NepaliDateConverter.getNepaliDateTimeFromIsoFormat(liveTest.startDate.toString()),
                            customFormatLocale,
                        )
                    // No color is given here, unlike the live branch, so this line uses
                    // STextView's default text color.
                    STextView(
                        text = "Start at: $startDate | ${liveTest.courses?.courseName ?: ""}",
                        style =
                            MaterialTheme.typography.labelMedium.copy(
                                fontSize = 16.sp,
                            ),
                        modifier = Modifier.alpha(1f),
                    )
                }
            }

            // The Zoom loading state takes precedence over the live/upcoming distinction. While it
            // is true, neither hammer graphic is shown, whatever the test's status.
            if (commonUiState.value.isZoomLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerHighest,
                    trackColor =
                        MaterialTheme.colorScheme.surfaceContainerHighest
                            .copy(alpha = 0.2f),
                )
            } else {
                // Live tests get the AnimatedHammerSwingLoop composable. Upcoming ones, including
                // tests whose flag is null, get the static icon_test_hammer drawable.
                if (liveTest.shouldAllowStudents == true) {
                    AnimatedHammerSwingLoop()
                } else {
                    SImageView(
                        painterResource(Res.drawable.icon_test_hammer),
                    )
                }
            }
        }
    }
}
