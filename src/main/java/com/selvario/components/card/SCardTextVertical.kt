/*
 * Draws two card composables for a vertical list item: a tall rounded thumbnail with an optional
 * two-line caption underneath. The video variant stacks a centered play icon on the thumbnail, and
 * can add a Free/Paid badge in the bottom-left corner and a duration badge in the bottom-right.
 * Both wrap their content in an SCard whose colors are made fully transparent, so only the image
 * and caption show. A click reports the card's id and caption text, or an empty string when the
 * caption is null.
 */
package com.selvario.components.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import com.selvario.components.utils.iconTintOnBackground
import com.selvario.components.utils.iconTintPrimary
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_video_play_button
import talmevik.composeapp.generated.resources.lock_round_open_solid
import talmevik.composeapp.generated.resources.lock_round_solid
import org.jetbrains.compose.resources.painterResource

/**
 * Sizes the thumbnail from `height` in dp and stretches it to the full width of the column.
 * `width` is not read here. A null `image` is passed on as an empty string.
 */
@Composable
fun SCardTextVertical(
    modifier: Modifier = Modifier,
    image: String? = null,
    text: String? = null,
    id: String = "",
    height: Int = 200,
    width: Int = 150,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    contentAlignment: Alignment.Horizontal = Alignment.Start,
    onClick: (id: String, name: String) -> Unit = { _, _ -> },
) {

    // `copy(0f)` sets the alpha to zero, so the card surface and content color are fully
    // transparent while the card still handles clicks.
    SCard(
        modifier = modifier,
        contentColor = MaterialTheme.colorScheme.background.copy(0f),
        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest.copy(0f),
        onClick = { onClick(id, text ?: "") },
    ) {
        // `contentAlignment` only moves the children sideways. A caption narrower than the image
        // lines up at the start, center or end.
        Column(
            horizontalAlignment = contentAlignment,
        ) {
            // The clip comes after the size modifiers, so the 12dp rounded corners are cut at the
            // final thumbnail size. Crop scaling fills the box and trims any overflow.
            SImageViewAsync(
                imageUrl = image ?: "",
                modifier = Modifier
                    .height(height.dp)
                    .fillMaxWidth()
                    .clip(shape = RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
            //Text
            text?.let {
                // This is only composed when `text` is non-null. Long captions are cut off after
                // two lines.
                STextView(
                    modifier = Modifier.padding(top = 8.dp),
                    text = text,
                    style = textStyle,
                    textColor = MaterialTheme.colorScheme.onBackground,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * Unlike the plain card, the thumbnail here has a fixed `width` as well as `height`. The caption
 * uses the same width, so both line up in a horizontal row.
 */
@Composable
fun SCardTextVerticalVideo(
    modifier: Modifier = Modifier,
    shouldShowPaidOrFree: Boolean = false,
    image: String? = null,
    text: String? = null,
    id: String = "",
    duration: String? = null,
    height: Int = 200,
    isPaid: Boolean? = false,
    isPurchased: Boolean? = false,
    width: Int = 150,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    contentAlignment: Alignment.Horizontal = Alignment.Start,
    onClick: (id: String, name: String) -> Unit = { _, _ -> },
) {

    SCard(
        modifier = modifier,
        contentColor = MaterialTheme.colorScheme.background.copy(0f),
        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest.copy(0f),
        onClick = { onClick(id, text ?: "") },
    ) {
        // `contentAlignment` is applied to the column's children, so it places the thumbnail box
        // and the caption sideways.
        Column(
            horizontalAlignment = contentAlignment,
        ) {
            // Every overlay in this Box is drawn over the thumbnail. Children without their own
            // `align` are centered, which puts the play icon in the middle of the image.
            Box(
                contentAlignment = Alignment.Center
            ) {
                SImageViewAsync(
                    imageUrl = image ?: "",
                    modifier = Modifier
                        .height(height.dp)
                        .width(width.dp)
                        .clip(shape = RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
                // The 48dp play icon is drawn after the image, so it sits on top of it.
                SImageView(
                    painter = painterResource(Res.drawable.icon_video_play_button),
                    modifier = Modifier.size(48.dp)
                )
                // BOTTOM LEFT: Free / Paid indicator
                if (shouldShowPaidOrFree) {
                    // `align(BottomStart)` pins the badge to the thumbnail's lower-left corner.
                    // The padding keeps it 6dp in from both edges.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = 6.dp, bottom = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {

                        // The clip comes before the background, so the fixed background color
                        // fills only the rounded 6dp shape. The horizontal padding then spaces the
                        // contents inside that colored area.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color(0xFFC00909))
                                .padding(horizontal = 6.dp)
                                .height(26.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Icon and label are centered vertically so the 18-unit lock lines up
                            // with the text baseline area.
                            Row(
                                modifier = Modifier.padding(top = 5.dp, bottom = 6.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // `isPaid` is nullable, and only an explicit `true` counts as
                                // paid. Both `null` and `false` fall through to the "Free" label.
                                if (isPaid == true) {
                                    // The lock's shape and tint both follow `isPurchased`, which
                                    // is again true only when it is explicitly `true`. For
                                    // example, paid and purchased shows an open lock tinted for
                                    // the background, while paid with a null purchase flag shows a
                                    // closed lock in the primary tint.
                                    SIconView(
                                        painter = if (isPurchased == true) {
                                            painterResource(Res.drawable.lock_round_open_solid)
                                        } else {
                                            painterResource(Res.drawable.lock_round_solid)
                                        },
                                        size = 18,
                                        tint =  if (isPurchased == true) iconTintOnBackground() else iconTintPrimary()
                                    )
                                    // Puts a 5dp gap between the lock icon and the "Paid" label.
                                    Spacer(Modifier.width(5.dp))
                                    STextView(
                                        text = "Paid",
                                        style = MaterialTheme.typography.labelMedium.copy(
                                            fontWeight = FontWeight.SemiBold
                                        ),
                                        textColor = MaterialTheme.colorScheme.onSurface,
                                        maxLines = 1
                                    )
                                } else {
                                    // The free label uses white text, while the paid label uses
                                    // the theme's onSurface color.
                                    STextView(
                                        text = "Free",
                                        style = MaterialTheme.typography.labelMedium.copy(
                                            fontWeight = FontWeight.SemiBold
                                        ),
                                        textColor = Color.White,
                                        maxLines = 1
                                    )
                                }

                            }
                        }
                    }
                }

                // BOTTOM RIGHT: Duration
                duration?.let {
                    // The duration badge appears only when `duration` is non-null. It is pinned
                    // 6dp in from the thumbnail's lower-right corner, so it does not collide with
                    // the Free/Paid badge on the left.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = 6.dp, bottom = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // A black backdrop at 70% opacity keeps the white duration text readable
                        // over any image. The clip-then-background order rounds the backdrop's
                        // corners.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(Color.Black.copy(alpha = 0.7f))
                                .padding(horizontal = 3.dp)
                                .height(18.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            STextView(
                                text = duration,
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontSize = 10.sp
                                ),
                                textColor = Color.White
                            )
                        }
                    }
                }
            }

            //Text
            text?.let {
                // Giving the caption the thumbnail's `width` makes it wrap at the image edge. Its
                // 8dp start and end padding indents the text inside that width.
                STextView(
                    modifier = Modifier
                        .width(width.dp)
                        .padding(start = 8.dp, end = 8.dp, top = 8.dp),
                    text = text,
                    style = textStyle,
                    textColor = MaterialTheme.colorScheme.onBackground,
                    maxLines = 2
                )
            }
        }
    }
}
