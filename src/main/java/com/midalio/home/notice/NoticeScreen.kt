/*
 * Shows one notice's title, then either an image or text, both taken from the view model's image
 * field. A value starting with "http" loads as a tappable image. Any other value is shown as body
 * text.
 */
package com.midalio.home.notice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.notice.NoticeViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * One notice. Notifications come with an image address (a tap opens it full size); notices of
 * the board come with their text in its place.
 */
@Composable
fun NoticeScreen(
    viewModel: NoticeViewModel = koinViewModel(),
    onPhotoClick: (String) -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // The title bar scrolls, so long text or a tall image can be read in full.
    STitleBar(title = "Notice", onBackClick = onBackClick) {
        STextView(viewModel.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(vertical = 12.dp))
        // The "http" prefix also matches "https". Anything else, including an empty string, is
        // rendered as text.
        if (viewModel.image.startsWith("http")) {
            // The image is capped at 480dp tall. A tap passes the same address on to onPhotoClick.
            SImageViewAsync(
                viewModel.image,
                modifier = Modifier.fillMaxWidth().heightIn(max = 480.dp).sClickable { onPhotoClick(viewModel.image) },
                contentScale = ContentScale.Fit
            )
        } else {
            // In this branch the image field holds the notice's text, not an address.
            STextView(viewModel.image, style = MaterialTheme.typography.bodyLarge)
        }
    }
}
