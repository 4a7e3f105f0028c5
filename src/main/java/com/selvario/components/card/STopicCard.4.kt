/*
 * Provides three stateless Compose pieces for topic and category lists: a titled card with an
 * optional cropped banner, a translucent row with a remote thumbnail, a name and a sub-category
 * count, and a compact list item with an optional icon and count badge. Each takes everything from
 * its parameters and the Material theme, with fonts loaded from bundled resources. The two
 * list-style pieces wrap their content in a Box so that an optional divider can sit over the
 * bottom edge without adding height.
 */
package com.selvario.components.card

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.selvario.components.R

/**
 * The default modifier supplies full width and an 18dp rounded clip. A caller who passes its own
 * modifier replaces both, so any clipping must then be added by the caller.
 */
@Composable
fun STopicCardImage(
    title: String,
    image: Painter? = null,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(18.dp)),
    onClick: (() -> Unit)? = null
){
    // The click handler is chained after the caller's modifier, so the ripple stays inside
    // whatever clip that modifier sets. A null onClick adds an empty Modifier, which gives no
    // click semantics and no ripple.
    Column(
        modifier = modifier
            .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
    ) {
        // Without an image the card shrinks to the title alone. With one, the image is fixed at
        // 200dp high and cropped to fill the full width.
        if (image != null){
            Image(
                painter = image,
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp),
                contentScale = ContentScale.Crop
            )
        }
        // No background is set here, so the onPrimary text colour relies on the backdrop that the
        // parent or modifier provides.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(15.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            fontFamily = FontFamily(listOf(Font(R.font.syne_bold))),
            fontSize = 24.sp
        )
    }
}

@Composable
fun SSimpleTopicCard(
    topicName: String,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = false,
    topicImage: String,
    topicCount: Int,
    onClick: () -> Unit
) {
    Box {
        // The caller's modifier goes on this Column, not on the outer Box. The background is drawn
        // with the same 10dp shape that the following clip uses, and clipping before clickable
        // keeps the ripple inside the rounded corners.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(
                    color = Color.White.copy(0.1f),
                    shape = RoundedCornerShape(10.dp)
                )
                .clip(RoundedCornerShape(10.dp))
                .clickable {
                    onClick()
                }
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This half and the count column both use weight(1f), so they split the width left
                // after the 2dp separator equally. For example, a 362dp row gives each half 180dp.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The same local drawable is shown while the URL loads and when loading fails,
                    // so the 60dp slot is never empty.
                    AsyncImage(
                        model = topicImage,
                        contentDescription = "",
                        modifier = Modifier.size(60.dp),
                        error = painterResource(R.drawable.img_store),
                        placeholder = painterResource(R.drawable.img_store),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = topicName,
                        style = MaterialTheme.typography.bodyLarge,
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // The vertical padding is applied before the background, so the grey bar is drawn
                // 80dp tall with a 3dp gap above and below. The slot is therefore 86dp, and with
                // the row's 15dp padding the row is 116dp high.
                Spacer(
                    modifier = Modifier
                        .padding(vertical = 3.dp)
                        .background(
                            color = Color.LightGray.copy(0.5f),
                            shape = RoundedCornerShape(5.dp)
                        )
                        .width(2.dp)
                        .height(80.dp)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 15.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    // The count is printed through a string template, so any Int, including 0,
                    // appears as is. The label below it stays the same whatever the value.
                    Text(
                        text = "$topicCount",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = "Sub Categories",
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Medium,
                        color = Color.White
                    )
                }
            }
        }
        // The divider is aligned to the Box's bottom centre, so it overlaps the card's lower edge
        // instead of being stacked under it.
        if (shouldShowDivider) {
            HorizontalDivider(modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}

@Composable
fun SubCategoryItem(
    titleText: String,
    count: Int? = null,
    icon: Painter? = null,
    shouldShowDivider: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth(),
    onClick: (() -> Unit)? = null
) {
    Box {
        // Clickable comes before padding, so the tap area includes the 12dp and 10dp padding
        // around the content.
        Row(
            modifier = modifier
                .then(if (onClick != null) Modifier.clickable { onClick() } else Modifier)
                .padding(vertical = 12.dp, horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 8dp spacer is added only with an icon, so without one the title starts right at
            // the 10dp padding.
            if (icon != null) {
                Image(
                    painter = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clip(RoundedCornerShape(12))
                )
                Spacer(Modifier.width(8.dp))
            }

            // weight(1f) lets the title take the remaining space, which pushes the count badge to
            // the right end.
            Text(
                text = titleText,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontFamily = FontFamily(listOf(Font(R.font.syne_semi_bold))),
                modifier = Modifier.weight(1f)
            )

            // A null count hides the badge entirely, while 0 still shows "0".
            if (count != null) {
                // The background is applied before the padding, so the pill extends 10dp to each
                // side and 2dp above and below the digits.
                Text(
                    text = "$count",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 10.sp,
                    fontFamily = FontFamily(listOf(Font(R.font.syne_bold))),
                    modifier = Modifier
                        .background(
                            color = Color.White.copy(0.12f),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                )
            }
        }
        if (shouldShowDivider) {
            HorizontalDivider(modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}
