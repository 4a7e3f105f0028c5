package com.midalio.home.categories.newsecond

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.icon_video_currently_playing
import talmevik.composeapp.generated.resources.lock_round_solid
import talmevik.composeapp.generated.resources.video_completed_icon

/**
 * A lesson in a list: the thumbnail with its duration, the title, date and description, and a mark
 * for the lesson playing now, a paid lesson not bought yet (the lock) or a watched one.
 */
@Composable
fun VideoCard(
    imageUrl: String,
    duration: String,
    title: String,
    date: String?,
    isWatched: Boolean?,
    isPurchased: Boolean?,
    isPaid: Boolean?,
    description: String,
    modifier: Modifier = Modifier,
    isPlaying: Boolean = false,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().sClickable(onClick),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(contentAlignment = Alignment.BottomEnd) {
            SImageViewAsync(imageUrl, Modifier.width(128.dp).height(72.dp).clip(RoundedCornerShape(8.dp)))
            STextView(
                duration,
                Modifier.background(Color.Black.copy(alpha = 0.6f)).padding(horizontal = 4.dp),
                style = MaterialTheme.typography.labelSmall,
                color = Color.White
            )
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            STextView(title, style = MaterialTheme.typography.titleSmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            val faded = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
            date?.let { STextView(it, style = MaterialTheme.typography.labelSmall, color = faded) }
            STextView(description, style = MaterialTheme.typography.labelSmall, color = faded, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        when {
            isPlaying -> Res.drawable.icon_video_currently_playing
            isPaid == true && isPurchased != true -> Res.drawable.lock_round_solid
            isWatched == true -> Res.drawable.video_completed_icon
            else -> null
        }?.let { SIconView(painterResource(it), size = 20, tint = null) }
    }
}
