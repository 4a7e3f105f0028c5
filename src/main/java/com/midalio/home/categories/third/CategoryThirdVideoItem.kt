/*
 * Shows one video of a lazy list as a video card. invoke takes an index and reads the name,
 * instructor image, description and thumbnail of that video. It then attaches a click handler that
 * is remembered, so recompositions reuse it. The shared purchase dialogue state is handed through
 * to that handler, which writes it.
 */
package com.midalio.home.categories.third

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.selvario.components.card.SVideoCard
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.home.VideosResponse

class CategoryThirdVideoItem (
    private val items: List<VideosResponse>,
    private val goVideoScreen: (String, String) -> Unit,
    private val viewModel: CategoriesThirdViewModel,
    private val showPurchaseDialogue: MutableState<Triple<Boolean, String, String>>
){
    @Composable
    operator fun invoke(text: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        val name = item.videoName
        val instructorImage = item.instructorImage
        val description = item.description
        // A null or empty thumbnail falls back to a fixed placeholder image URL.
        val link = item.thumbnail.takeIf { !it.isNullOrEmpty() }
            ?: "https://cdn.example/video-placeholder.jpg"

        // The handler is keyed on all four inputs, so a changed video, callback or state builds a
        // new handler rather than keeping an old one.
        val onClickCallback = remember(item, goVideoScreen, viewModel, showPurchaseDialogue) {
            CategoryThirdVideoClick(item, viewModel, goVideoScreen, showPurchaseDialogue)
        }

        SVideoCard(
            onClick = onClickCallback,
            title = name,
            description = description,
            instructorImage = instructorImage,
            image = link
        )
    }
}
