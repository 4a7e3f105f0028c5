/*
 * Handles a click on a video. Free or purchased videos navigate with the id and the whole video
 * encoded as JSON, while paid unpurchased ones call the view model with the type "video" and set
 * the purchase dialogue state.
 */
package com.midalio.home.categories.second

import androidx.compose.runtime.MutableState
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.models.home.VideosResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class VideoItemClick(
    private val video: VideosResponse,
    private val viewModel: CategoriesSecondViewModel,
    private val goVideoScreen: (String, String) -> Unit,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : () -> Unit {
    override fun invoke() {
        if (video.isPaid == true) {
            if (video.isPurchased) {
                // A null id skips navigation, so the click does nothing.
                video.id?.let { id -> goVideoScreen(id,Json.encodeToString(video)) }
            } else {
                viewModel.getContentPackageId(video.id!!,"video")
                showPurchaseDialogue.value = Triple(true, "", "Video")
            }
        } else {
            video.id?.let { id -> goVideoScreen(id,Json.encodeToString(video)) }
        }

    }
}
