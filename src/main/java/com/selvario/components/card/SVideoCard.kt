/*
 * Lays out one lesson row: a 128 by 72 dp thumbnail with a 28 dp play icon centred on it, then a
 * text column taking the remaining width, then an optional 32 dp round instructor picture.
 * sClickable is applied before the padding, so the whole padded row is the tap target.
 */
package com.selvario.components.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_video_play_button

/**
 * A lesson row: the thumbnail with a play mark, then the title, two lines of description and the
 * instructor's picture when there is one. A tap anywhere calls onClick.
 */
@Composable
fun SVideoCard(
    title: String?,
    description: String? = null,
    image: String?,
    instructorImage: String? = null,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
) {
    // onClick defaults to an empty lambda, not null, so sClickable always makes this row
    // clickable. Because padding comes after it, the 16 by 8 dp padding is inside the tap area.
    Row(
        modifier = modifier.fillMaxWidth().sClickable(onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Box centres both children and the play icon is drawn second, so it is painted over
        // the middle of the thumbnail.
        Box(contentAlignment = Alignment.Center) {
            SImageViewAsync(
                image,
                modifier = Modifier.width(128.dp).height(72.dp).clip(RoundedCornerShape(8.dp))
            )
            SImageView(painterResource(Res.drawable.icon_video_play_button), Modifier.size(28.dp))
        }
        // weight(1f) gives the text whatever width the thumbnail and instructor picture leave.
        // Long titles then ellipsize at two lines instead of pushing the picture off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            STextView(title ?: "", style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            description?.let {
                STextView(
                    it,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // isNullOrEmpty skips both null and empty addresses. Without it, SImageViewAsync would
        // still draw its surface-coloured placeholder circle.
        if (!instructorImage.isNullOrEmpty()) {
            SImageViewAsync(instructorImage, Modifier.size(32.dp).clip(CircleShape))
        }
    }
}
