/*
 * Composable cards for lists of topics. STopicCard shows a thumbnail, a title, optional video,
 * notes and test counts and a chevron, and it opens a panel of three SubCategoryItem rows while
 * isExpanded is true. The card never changes isExpanded itself: a tap only calls onClick, so the
 * caller owns the flag and must flip it. STopicCardImage lays out a local painter beside a title.
 * SSimpleTopicCard shows a round avatar from a URL, or falls back to initials, next to a name and
 * a chapter count.
 */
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintPrimary
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.chapter_notes_thumbnail_material
import talmevik.composeapp.generated.resources.chapter_test_thumbnail_material
import talmevik.composeapp.generated.resources.chevron_down
import talmevik.composeapp.generated.resources.chevron_up
import talmevik.composeapp.generated.resources.right_arrow
import talmevik.composeapp.generated.resources.small_pdf
import talmevik.composeapp.generated.resources.small_test
import talmevik.composeapp.generated.resources.small_video
import talmevik.composeapp.generated.resources.video_thumbnail_material

/**
 * Renders one topic row and, when isExpanded is true, a list of video, notes and tests rows below
 * it. The caller's modifier goes on the inner Column, not the outer Box. Padding passed in
 * therefore shrinks the content, while the tap area and the top divider still span the full Box.
 * Each of the three sub-row callbacks is wired to its own row only. onClick fires for taps on the
 * card.
 */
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
    // The initials are kept in remembered state and only rewritten while title is non-null. A null
    // title therefore keeps whatever was last computed, which is the empty string on first
    // composition. In that case the fallback tile shows no text.
    var textToShow by remember { mutableStateOf("") }

    // Both thumbnail branches use this size and are followed by a 16dp spacer. The title column
    // therefore starts at the same offset whether an image or the initials tile is shown.
    val thumbnailSize = 60.dp

    // Initials from the first and last word of the title, "C" when they can't be taken
    title?.let {
        // substring(0, 1) throws on an empty word, and the catch turns that into "C". For example,
        // a blank or empty title trims to "", splits to [""], and the first substring throws.
        try {
            val name = it.trim()
            val words = name.split(" ")
            // With two or more words, only the first and last are used. "Cell Biology Basics"
            // gives "CB". A double space still works because the empty middle word is skipped.
            // "Cell  Biology" splits to ["Cell", "", "Biology"] and also gives "CB".
            val text = if (words.size > 1) {
                val firstLetter = words[0].trim().substring(0, 1)
                val lastLetter = words[words.size - 1].trim().substring(0, 1)
                "$firstLetter$lastLetter"
            } else {
                // A single word such as "atoms" gives "a", and the tile uppercases it when it is
                // shown.
                words[0].trim().substring(0, 1)
            }
            textToShow = text
        } catch (ee: Exception) {
            // Any exception from the initials logic falls back to the fixed letter "C".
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

        // animateContentSize animates the height change when the expanded panel is added or
        // removed below the main row.
        Column(
            modifier = modifier
                .padding(horizontal = 0.dp, vertical = 16.dp)
                .align(Alignment.Center)
                .animateContentSize(),
            verticalArrangement = Arrangement.Center
        ) {
            // SpaceBetween, together with the weighted middle column, keeps the chevron pinned to
            // the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically

            ) {

                // isNullOrEmpty treats both null and "" as no image, so an empty URL falls back to
                // the initials tile instead of an async load.
                if (image.isNullOrEmpty()) {
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(size = 8.dp))
                            .background(Color.White)
                            .height(thumbnailSize)
                            .width(thumbnailSize),
                        contentAlignment = Alignment.Center
                    ) {
                        // The initials are uppercased only here, at display time; the stored value
                        // keeps the title's original case.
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

                    Spacer(modifier = Modifier.width(16.dp))
                } else {
                    SImageViewAsync(
                        imageUrl = image,
                        modifier = Modifier
                            .height(thumbnailSize)
                            .width(thumbnailSize)
                            .clip(RoundedCornerShape(size = 8.dp))
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }

                // weight(1f) gives the title and counts all the width left between the thumbnail
                // and the chevron.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                    STextView(
                        text = title ?: "",
                        style = MaterialTheme.typography.titleMedium
                    )
                    // The alpha dims the whole counts row, icons and text together.
                    Row(
                        modifier = Modifier
                            .alpha(0.8f)
                            .padding(top = 6.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each count appears only when it is non-null; a count of 0 is still shown
                        // as "0". The thin separator follows the video and notes counts whether or
                        // not a later count is present. With videoCount = 3 and the other two
                        // null, the row reads as the video icon, "3", then a separator.
                        videoCount?.let {
                            SIconView(
                                painter = painterResource(resource = Res.drawable.small_video),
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
                            // The 1dp by 8dp box acts as a vertical bar between counts, with 6dp
                            // of space on each side.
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
                                painter = painterResource(resource = Res.drawable.small_pdf),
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
                                painter = painterResource(resource = Res.drawable.small_test),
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

                // The chevron only mirrors isExpanded, and the whole card's onClick handles the
                // tap.
                SIconView(
                    painter = if (isExpanded) painterResource(resource = Res.drawable.chevron_up) else painterResource(
                        resource = Res.drawable.chevron_down
                    )
                )
            }
            // All three rows are shown whenever the card is expanded, even if their count is null;
            // a null count only hides the number inside that row.
            if (isExpanded) {
                // Subcategory list
                Column(
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .clip(shape = RoundedCornerShape(12.dp))
                        .background(Color(0x111B243B))
                ) {
                    SubCategoryItem(
                        titleText = "Videos",
                        count = videoCount,
                        icon = painterResource(Res.drawable.video_thumbnail_material),
                        onClick = onVideoClick

                    )
                    SubCategoryItem(
                        titleText = "Notes",
                        count = notesCount,
                        icon = painterResource(Res.drawable.chapter_notes_thumbnail_material),
                        onClick = onNotesClick

                    )
                    // The last row turns off its divider, so no line is drawn under the final item
                    // of the rounded panel.
                    SubCategoryItem(
                        titleText = "Tests",
                        count = testCount,
                        icon = painterResource(Res.drawable.chapter_test_thumbnail_material),
                        shouldShowDivider = false,
                        onClick = onTestsClick

                    )
                }
            }
        }
        // The divider is aligned to the top of the Box, so it separates this card from whatever
        // sits above it. It is inset 12dp from the start.
        if (shouldShowDivider) HorizontalDivider(
            modifier = Modifier
                .padding(start = 12.dp)
                .align(Alignment.TopCenter)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
        )

    }
}

// A tappable row with a title, an optional count, an optional leading icon,
// a trailing arrow and an optional divider at the bottom.

@Composable
fun SubCategoryItem(
    titleText: String,
    count: Int? = null,
    icon: Painter? = null,
    shouldShowDivider: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
){
    // Unlike STopicCard, the caller's modifier here goes on the outer Box, so it also affects the
    // tap area and the divider placement.
    Box(
        modifier = modifier
            .sClickable(onClick = onClick)
            .wrapContentHeight().fillMaxWidth()
    ) {
        // The content is padded 12dp horizontally and 16dp vertically inside the tappable Box, so
        // the whole padded area responds to taps.
        Column(
            modifier = Modifier.align(Alignment.Center)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and its 12dp spacer appear only when a painter is given. The icon is
                // tinted with onSurface at 80% alpha.
                icon?.let { painter ->
                    SIconView(
                        painter = painter,
                        size = 32,
                        tint = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
                        modifier = Modifier.alpha(0.8f)
                    )
                    Spacer(Modifier.width(12.dp))
                }
                // The weighted title row takes the free width and pushes the count and the arrow
                // to the right end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    STextView(
                        text = titleText,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                // A null count shows nothing, while 0 is shown as "0".
                count?.let {
                    STextView(
                        text = count.toString(),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The trailing arrow is always drawn, whatever the count or icon.
                SIconView(
                    painterResource(Res.drawable.right_arrow),
                    size = 16
                )
            }
        }

        // The divider sits at the bottom of the Box. Its start inset is 72dp when an icon is
        // present and 0dp otherwise.
        if (shouldShowDivider) {
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = icon?.let { 72.dp } ?: 0.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

// Topic card that lays out an optional image, a title and a bottom divider.
@Composable
fun STopicCardImage(
    title: String? = null,
    image: Painter? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The caller's modifier and the click handler are both applied to the full-width outer Box.
    Box(
        modifier = modifier
            .sClickable(onClick = onClick)
            .wrapContentHeight()
            .fillMaxWidth(),
    ) {
        // Only vertical padding is applied, so the image or title starts flush with the card's
        // start edge.
        Column(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Image is shown only when one is given
                image?.let {
                    // The image is given a fixed 160dp by 100dp box. ContentScale.Fit scales it to
                    // fit entirely inside that box, keeping its aspect ratio, so it may leave
                    // empty bands.
                    SImageView(
                        painter = it,
                        modifier = Modifier
                            .height(100.dp)
                            .width(160.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }

                // The weighted column fills the width left after the image, or the whole row when
                // no image is given.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    STextView(
                        text = title ?: "",
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }

        // Unlike the other cards, this bottom divider has no flag and no inset and is always
        // drawn.
        HorizontalDivider(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f)
        )
    }
}

/**
 * Shows a topic name with a chapter count beside a 50dp round avatar. The avatar is the image at
 * topicImage when that is non-empty, and the initials of topicName otherwise. The outer Box gets a
 * bare Modifier, while the caller's modifier and onClick go to the inner Row. The tap area is
 * therefore that Row. The second label is the count followed by the fixed word "Chapters", so
 * topicCount = 12 renders "12 Chapters".
 */
@Composable
fun SSimpleTopicCard(
    topicName: String,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = true,
    topicImage: String? = null,
    topicCount: Int = 0,
    onClick: (() -> Unit)? = {}
) {
    // Remembered holder for the initials; it is written only in the branch without an image.
    val shortName = remember { mutableStateOf("") }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The top divider is drawn first and inset 77dp from the start, so it runs under the text
        // rather than under the avatar.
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
            // The `!= ""` test is already covered by isNullOrEmpty, so this branch runs for any
            // non-null, non-empty URL.
            Row(
                modifier = modifier
                    .sClickable(
                        onClick = onClick
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The 50dp box clips to a circle and fills with the primary color, which shows
                // behind the image until it loads or if it is transparent.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                        .size(50.dp)
                ) {
                    // The image asks for 60dp, but Modifier.size is bounded by the parent's 50dp
                    // constraint, so the image fills the circle instead of overflowing it.
                    SImageViewAsync(
                        imageUrl = topicImage,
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
                    // The name and the count use the same titleMedium base style, set to 18sp
                    // semibold and 14sp normal respectively.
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
        } else {
            // Initials of the first and last word, "C" if they can't be taken
            try {
                // The same first-and-last-word rule is used as in STopicCard, here applied to a
                // non-null name. "Organic Chemistry" gives "OC", and "Physics" gives "P". An empty
                // or blank name makes substring throw, and the catch falls back to "C".
                val nameArr = topicName.trim().split(" ")
                if (nameArr.size > 1) {
                    shortName.value =
                        "${nameArr[0].trim().substring(0, 1)}" + "${nameArr[nameArr.size - 1].trim().substring(0, 1)}"
                } else {
                    shortName.value = nameArr[0].trim().substring(0, 1)
                }
            } catch (e: Exception) {
                shortName.value = "C"
            }
            // This Row uses the same layout as the image branch, with the initials circle in place
            // of the remote image.
            Row(
                modifier = modifier
                    .sClickable(
                        onClick = onClick
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The initials are drawn in onPrimary on the primary-colored circle and uppercased
                // at display time.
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
