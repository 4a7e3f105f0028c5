/*
 * Renders one row of a ranked list: an optional image on the left, the user's name with an
 * optional question count under it, and an ordinal rank at the right end. The caller passes a
 * zero-based position and a flag that draws a faint divider along the top edge of the row.
 * Everything sits in one Box so the divider overlays the content instead of adding height to the
 * row.
 */
package com.midalio.home.leaderboard.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintOnBackground
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_chapter_test_new
import org.jetbrains.compose.resources.painterResource

/**
 * numberOfQuestions defaults to 0, so the count line shows "0 Questions" unless the caller passes
 * null explicitly. A null or empty userImage drops both the image and its trailing gap.
 */
@Composable
fun LeaderboardCard(
    index: Int,
    userName: String,
    userImage: String? = null,
    numberOfQuestions: Int? = 0,
    shouldShowDivider: Boolean = true,
    modifier: Modifier = Modifier
) {
    // wrapContentHeight makes the Box as tall as the centred Column, which is what the top-aligned
    // divider is drawn against.
    Box(modifier = modifier.wrapContentHeight().fillMaxWidth()){
        Column(
            modifier = Modifier.align(Alignment.Center)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spacer sits inside the same condition, so without an image the name starts
                // at the padded left edge instead of after a 12dp gap.
                if (!userImage.isNullOrEmpty()){
                    SImageViewAsync(
                        imageUrl = userImage,
                        contentDescription = null,
                        modifier = Modifier.alpha(0.8f)
                            .width(100.dp)
                            .height(90.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }

                // weight(1f) gives the name column all width left over after the image and the
                // rank text, which keeps the rank pinned to the right end even for short names.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    STextView(text = userName,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Medium),
                        color = MaterialTheme.colorScheme.onSurface)

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only null hides the icon and count; zero still renders as a count.
                        if (numberOfQuestions != null){
                            SIconView(
                                painter = painterResource(Res.drawable.icon_chapter_test_new),
                                size = 16,
                                tint = iconTintOnBackground(),
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            STextView(
                                text = "$numberOfQuestions Questions",
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontWeight = FontWeight.SemiBold),
                                color = MaterialTheme.colorScheme.onSurface,
                                maxLines = 1
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.width(12.dp))

                // index is zero-based: 0 gives "1st", 1 gives "2nd", 2 gives "3rd", and 3 gives
                // "4th"; the suffix follows the rank's last digit, with 11th to 13th as exceptions.
                val rank = index + 1
                // Branch order matters: rank 112 gives 112 % 100 = 12, so the first branch yields
                // "112th" before the last-digit check could give "nd". Rank 121 gives 121 % 100 =
                // 21, outside 11..13, then 121 % 10 = 1, so it becomes "121st".
                val rankSuffix = when {
                    rank % 100 in 11..13 -> "th"
                    rank % 10 == 1 -> "st"
                    rank % 10 == 2 -> "nd"
                    rank % 10 == 3 -> "rd"
                    else -> "th"
                }

                STextView(
                    text = "$rank$rankSuffix",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }

        // The divider is declared after the Column, so it is drawn over the content. Its 12dp
        // start padding matches the Column's horizontal padding, so the line begins flush with the
        // content but runs to the right edge.
        if(shouldShowDivider){
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 12.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
            )
        }
    }
}
