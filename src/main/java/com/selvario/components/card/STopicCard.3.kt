package com.selvario.components.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

@Composable
fun SSimpleTopicCard(
    topicName: String,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = true,
    topicImage: String? = null,
    topicCount: Int = 0,
    onClick: (() -> Unit)? = {}
) {
    // This is rewritten on every composition of the initials branch before it is read, so the
    // remembered value never outlives a change of topicName.
    val shortName = remember { mutableStateOf("") }

    // The caller's modifier goes to the clickable Row, not to this Box. The divider drawn here
    // therefore sits outside the click target.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (shouldShowDivider) {
            // Card Separator
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(start = 77.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )
        }
        //Icon
        if (topicImage != "" && !topicImage.isNullOrEmpty()) {
            Row(
                modifier = modifier
                    .sClickable(
                        onClick = onClick
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                        .size(50.dp)
                ) {
                    // The 50dp parent box limits this child's constraints, so size(60.dp) is held
                    // to 50dp and the circle clip of the box bounds the picture.
                    SImageViewAsync(
                        model = topicImage,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(60.dp)
                    )
                }
                Spacer(
                    modifier = Modifier
                        .width(12.dp)
                )
                //Labels

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    STextView(
                        text = topicName,
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.sp
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    // topicCount defaults to 0, so a caller that omits it shows "0 Chapters".
                    STextView(
                        text = "$topicCount Chapters",
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.sp
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        } else {
            // Initials of the first and last word, "C" if they can't be taken
            try {
                // Splitting the trimmed name on single spaces takes initials from the first and
                // last words only. For example, "Indian History of Art" gives "IA", and a
                // lowercase "data science" gives "ds", which is shown as "DS". Empty pieces from
                // repeated inner spaces are never read, because only the ends are used.
                val nameArr = topicName.trim().split(" ")
                if (nameArr.size > 1) {
                    // A two-or-more-word name yields two letters, and a single word yields one.
                    shortName.value =
                        "${nameArr[0].trim().substring(0, 1)}" + "${nameArr[nameArr.size - 1].trim().substring(0, 1)}"
                } else {
                    shortName.value = nameArr[0].trim().substring(0, 1)
                }
            } catch (e: Exception) {
                // An empty or whitespace-only name splits to [""], so substring(0, 1) throws and
                // lands here.
                shortName.value = "C"
            }
            Row(
                modifier = modifier
                    .sClickable(
                        onClick = onClick
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                        .size(50.dp)
                ) {
                    // Initials
                    STextView(
                        text = shortName.value.uppercase(),
                        style = MaterialTheme.typography.headlineSmall.copy(fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.sp
                        ),
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                }
                Spacer(
                    modifier = Modifier
                        .width(12.dp)
                )
                //Labels

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    STextView(
                        text = topicName,
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.sp
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    STextView(
                        text = "$topicCount Chapters",
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            letterSpacing = 0.sp
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}
