package com.selvario.components.card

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

// Topic card that lays out an optional image, a title and a bottom divider.
@Composable
fun STopicCardImage(
    title: String? = null,
    image: Painter? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    Box(
        modifier = modifier
            .sClickable(onClick = onClick)
            .wrapContentHeight()
            .fillMaxWidth(),
    ) {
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
                    // Fit keeps the aspect ratio inside the fixed 160x100 box, so a square image
                    // is drawn at 100x100. The rounded clip applies to the box bounds, so its
                    // corners may fall on empty space.
                    SImageView(
                        image = it,
                        modifier = Modifier
                            .height(100.dp)
                            .width(160.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        scaleType = ContentScale.Fit,
                    )
                    // The spacer sits inside the let, so there is no leading gap when there is no
                    // image.
                    Spacer(modifier = Modifier.width(16.dp))
                }

                // weight(1f) gives the title whatever width is left, so a long title wraps instead
                // of squeezing the image.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null title becomes an empty string, so the card still lays out with its
                    // padding and divider.
                    STextView(
                        text = title ?: "",
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }

        // The divider is a sibling of the Column inside the Box, so it overlays the Box's bottom
        // edge inside the Column's 16dp bottom padding. It takes no height of its own.
        HorizontalDivider(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f)
        )
    }
}
