/*
 * Shows one chapter of a lazy list as a topic card. The list calls invoke with an index, and the
 * chapter at that index supplies the card's title and image. The click handler is built from the
 * navigation callback, the view model and the chapter, and is remembered across recompositions.
 */
package com.midalio.home.categories.third

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selvario.components.card.STopicCard
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.content.ChapterListResponse

internal class CategoryThirdChapterItem(
    private val items: List<ChapterListResponse>,
    private val goFourthScreen: (String, String, String, String, String) -> Unit,
    private val viewModel: CategoriesThirdViewModel
) {
    @Composable
    operator fun invoke(text: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        // A null or empty image falls back to a fixed placeholder URL, so the card always gets a
        // link.
        val link = item.image.takeIf { !it.isNullOrEmpty() }
            ?: "https://cdn.example/folder-placeholder.jpg"

        // The handler is keyed on all three inputs, so it is rebuilt only when one of them
        // changes.
        val onClickCallback = remember(goFourthScreen, viewModel, item) {
            CategoryThirdChapterClick(goFourthScreen, viewModel, item)
        }

        STopicCard(
            title = item.topicName,
            image = link,
            onClick = onClickCallback
        )
    }
}
