/*
 * Renders one video of a lazy list as a video card, taking the item at the given index. A null or
 * empty thumbnail falls back to a fixed placeholder image, and the click handler is a
 * VideoItemClick over the item, view model, navigation callback and purchase dialogue state.
 */
package com.midalio.home.categories.second

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selvario.components.card.SVideoCard
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.models.home.VideosResponse

class VideoItem(
    private val items: List<VideosResponse>,
    private val goVideoScreen: (videoId: String,videoObj:String) -> Unit,
    private val viewModel: CategoriesSecondViewModel,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val image = item.run {
            thumbnail?.ifEmpty { "https://assets.example/video-placeholder.jpg" }
                ?: "https://assets.example/video-placeholder.jpg"
        }
        SVideoCard(
            title = item.videoName,
            description = item.description,
            image = image,
            instructorImage = item.instructorImage,
            onClick = remember(item, goVideoScreen, viewModel, showPurchaseDialogue) {
                VideoItemClick(item,viewModel, goVideoScreen, showPurchaseDialogue)
            }
        )
    }
}
