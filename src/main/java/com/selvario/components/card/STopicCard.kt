package com.selvario.components.card

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintPrimary
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.chapter_notes_thumbnail_material
import talmevik.composeapp.generated.resources.chapter_test_thumbnail_material
import talmevik.composeapp.generated.resources.chevron_down
import talmevik.composeapp.generated.resources.chevron_up
import talmevik.composeapp.generated.resources.small_pdf
import talmevik.composeapp.generated.resources.small_test
import talmevik.composeapp.generated.resources.small_video
import talmevik.composeapp.generated.resources.video_thumbnail_material
import org.jetbrains.compose.resources.painterResource

@Composable
fun STopicCard(
    title: String? = null,
    image: String? = null,
    videoCount: Int? = null,
    notesCount: Int? = null,
    testCount: Int? = null,
    isExpanded: Boolean = false,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = true,
    onClick: () -> Unit = {},
    onVideoClick: () -> Unit = {},
    onTestsClick: () -> Unit = {},
    onNotesClick: () -> Unit = {},
) {
    // This is remembered across recompositions and only reassigned when title is non-null. A title
    // that turns null keeps the previous initials, and a card that never had a title shows an
    // empty tile.
    var textToShow by remember { mutableStateOf("") }

    val thumbnailSize = 60.dp

    // Initials from the first and last word of the title, "C" when they can't be taken
    title?.let {
        // A word that is empty after trimming makes substring(0, 1) throw, so a blank or all-space
        // title ends up as "C" rather than crashing composition.
        try {
            // Trimming first means a trailing space can't leave an empty last word. For example, "
            // Organic Chemistry " becomes "OC".
            val name = it.trim()
            // Only single spaces split words, so "Data  Science" gives ["Data", "", "Science"].
            // Only the first and last entries are read, so the empty middle entry is harmless. A
            // tab does not split words, so "A\tB" counts as one word.
            val words = name.split(" ")
            // Middle words are ignored. For example, "Intro to Physics" becomes "IP" and "Physics"
            // becomes "P".
            val text = if (words.size > 1) {
                val firstLetter = words[0].trim().substring(0, 1)
                val lastLetter = words[words.size - 1].trim().substring(0, 1)
                "$firstLetter$lastLetter"
            } else {
                words[0].trim().substring(0, 1)
            }
            textToShow = text
        } catch (ee: Exception) {
            textToShow = "C"
        }
    }

    // Main card row
    Box(
        modifier = Modifier
            .sClickable(onClick = onClick)
            .wrapContentHeight()
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {

        // The caller's modifier is applied to this inner Column, not to the outer Box. The Box is
        // always clickable and fills the width whatever the caller passes.
        Column(
            modifier = modifier
                .padding(horizontal = 0.dp, vertical = 16.dp)
                .align(Alignment.Center)
                .animateContentSize(),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ) {

                // Null and empty image both fall back to the initials tile. Both branches keep the
                // same 60dp size and 16dp gap, so the title lines up either way.
                if (image.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(size = 8.dp))
                            .background(Color.White)
                            .height(size = thumbnailSize)
                            .width(size = thumbnailSize),
                        contentAlignment = Alignment.Center
                    ) {
                        // Uppercasing here means "organic chemistry" still shows "OC".
                        STextView(
                            text = textToShow.uppercase(),
                            style = MaterialTheme.typography.headlineSmall.copy(
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                letterSpacing = 0.sp,
                            ),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    }

                    Spacer(modifier = Modifier.width(size = 16.dp))
                } else {
                    SImageViewAsync(
                        asset = image,
                        modifier = Modifier
                            .height(size = thumbnailSize)
                            .width(size = thumbnailSize)
                            .clip(RoundedCornerShape(size = 8.dp))
                    )
                    Spacer(modifier = Modifier.width(size = 16.dp))
                }

                // The weight takes all width left after the thumbnail, so the chevron stays pinned
                // to the end however long the title is.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    STextView(
                        text = title ?: "",
                        style = MaterialTheme.typography.titleMedium
                    )
                    Row(
                        modifier = Modifier
                            .alpha(0.8f)
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each count appears only when it is non-null, so a count of 0 is still
                        // shown.
                        videoCount?.let {
                            SIconView(
                                asset = painterResource(resource = Res.drawable.small_video),
                                size = 16,
                                tint = iconTintPrimary()
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            STextView(
                                text = "$it",
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                                color = MaterialTheme.colorScheme.onSurface,
                                maxLines = 1
                            )
                            // A separator always follows the video and notes counts, whatever is
                            // shown after them.
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 6.dp)
                                    .height(8.dp)
                                    .width(1.dp)
                                    .background(MaterialTheme.colorScheme.onBackground)
                                    .alpha(0.7f)
                            )

                        }
                        notesCount?.let {
                            SIconView(
                                asset = painterResource(resource = Res.drawable.small_pdf),
                                size = 16,
                                tint = iconTintPrimary()
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            STextView(
                                text = "$it",
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                                color = MaterialTheme.colorScheme.onSurface,
                                maxLines = 1
                            )
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 6.dp)
                                    .height(8.dp)
                                    .width(1.dp)
                                    .background(MaterialTheme.colorScheme.onBackground)
                                    .alpha(0.7f)
                            )
                        }
                        testCount?.let {
                            SIconView(
                                asset = painterResource(resource = Res.drawable.small_test),
                                size = 16,
                                tint = iconTintPrimary()
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            STextView(
                                text = "$it",
                                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.SemiBold),
                                color = MaterialTheme.colorScheme.onSurface,
                                maxLines = 1
                            )
                        }
                    }
                }

                // The chevron only mirrors isExpanded. The card never toggles it itself, so the
                // caller owns that state and must change it, typically from onClick.
                SIconView(
                    asset = if (isExpanded) painterResource(resource = Res.drawable.chevron_up) else painterResource(
                        resource = Res.drawable.chevron_down
                    )
                )
            }
            if (isExpanded) {
                // Subcategory list
                Column(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0x111B243B))
                ) {
                    // Each row gets the count as passed, so a null count is handed on as null.
                    SubCategoryItem(
                        title = "Videos",
                        count = videoCount,
                        icon = painterResource(Res.drawable.video_thumbnail_material),
                        onClick = onVideoClick

                    )
                    SubCategoryItem(
                        title = "Notes",
                        count = notesCount,
                        icon = painterResource(Res.drawable.chapter_notes_thumbnail_material),
                        onClick = onNotesClick

                    )
                    // Tests is the last row, so it turns its divider off.
                    SubCategoryItem(
                        title = "Tests",
                        count = testCount,
                        icon = painterResource(Res.drawable.chapter_test_thumbnail_material),
                        shouldShowDivider = false,
                        onClick = onTestsClick

                    )
                }
            }
        }
        // This is drawn after the Column inside the Box, at TopCenter. It therefore sits over the
        // card's top edge as a separator from whatever is above it, inset 12dp at the start.
        if (shouldShowDivider) HorizontalDivider(
            modifier = Modifier
                .padding(start = 12.dp)
                .align(Alignment.TopCenter)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
        )

    }
}
