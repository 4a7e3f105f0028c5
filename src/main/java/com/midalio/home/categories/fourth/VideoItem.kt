/*
 * Shows the video at a lazy-list index as a card and decides what a click on it does. A playable
 * video sends its id, plus the whole response serialised to JSON, to the navigation callback. A
 * paid video that is not bought asks the view model for the content package id of kind "video" and
 * turns on the shared purchase dialogue state, the same way the study test handler does for tests.
 */
package com.midalio.home.categories.fourth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvario.components.card.SVideoCard
import com.selvario.home.ui.categories.fourth.viewmodel.CategoriesFourthViewModel
import com.selvario.models.home.VideosResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

data class VideoItem(
    val items: List<VideosResponse>,
    val goVideoScreen: (payload: String, payload2: String) -> Unit,
    val viewModel: CategoriesFourthViewModel,
    val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        SVideoCard(
            title = items[index].videoName,
            instructorImage = items[index].instructorImage,
            description = items[index].description,
            image = items[index].thumbnail.takeIf {
                // A null or empty thumbnail is replaced by the placeholder image.
                !it.isNullOrEmpty()
            } ?: "https://assets.example/video-placeholder.jpg",
            onClick = {
                // Paid videos play only once purchased; otherwise the purchase dialogue is shown.
                if (items[index].isPaid == true) {
                    // isPurchased is used as a condition without a null check, unlike the nullable
                    // isPaid.
                    if (items[index].isPurchased) {
                        items[index].id?.let {
                            goVideoScreen(
                                it,
                                Json.encodeToString(
                                    items[index]
                                )
                            )
                        }
                    } else {
                        // The id must be non-null here; a null id throws before the dialogue flag
                        // is set.
                        viewModel.getContentPackageId(items[index].id!!, "video")
                        showPurchaseDialogue.value = Triple(true, "", "Video")
                    }
                } else {
                    // A free video, including one whose isPaid is null, opens directly. A video
                    // with no id does nothing on click.
                    items[index].id?.let { goVideoScreen(it, Json.encodeToString(items[index])) }
                }
            },
        )
    }
}
