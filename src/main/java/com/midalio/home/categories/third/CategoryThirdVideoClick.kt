/*
 * Handles a tap on a video card. Free videos, and paid videos already purchased, go to the video
 * screen with the id and the whole video encoded as JSON. An unpurchased paid video passes its id
 * to the view model with the tag "video" and sets the purchase dialogue state labelled Video.
 */
package com.midalio.home.categories.third

import androidx.compose.runtime.MutableState
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.home.VideosResponse
import kotlinx.serialization.json.Json

class CategoryThirdVideoClick(
    private val video: VideosResponse,
    private val viewModel: CategoriesThirdViewModel,
    private val goVideoScreen: (String, String) -> Unit,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>,
) : () -> Unit {
    override fun invoke() {
        // A null isPaid counts as free.
        if (video.isPaid == true) {
            // isPurchased is tested directly here, without a null check.
            if (video.isPurchased) {
                video.id?.let {
                    goVideoScreen(
                        it,
                        Json.encodeToString(VideosResponse.serializer(), video)
                    )
                }
            } else {
                // The id must be non-null on this path, because !! throws otherwise.
                viewModel.getContentPackageId(video.id!!, "video")
                showPurchaseDialogue.value = Triple(true, "", "Video")
            }
        } else {
            // A null id makes the tap do nothing.
            video.id?.let {
                goVideoScreen(
                    it,
                    Json.encodeToString(VideosResponse.serializer(), video)
                )
            }
        }
    }

}
