/*
 * Renders one suggested subject of a lazy list as a topic card, taking the item at the given
 * index. A null or empty image falls back to a fixed placeholder, and the click handler is a
 * SubjectClick built from the navigation callback, view model and item.
 */
package com.midalio.home.categories.second

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.selvario.components.card.STopicCard
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.models.home.SuggestedSubject

class SubjectItem(
    private val items: List<SuggestedSubject>,
    private val goThirdScreen: (subjectName: String, subId: String, topicId: String, subjectImage: String?) -> Unit,
    private val viewModel: CategoriesSecondViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val image = item.image.run {
            this?.ifEmpty { "https://assets.example/folder-placeholder.jpg" }
                ?: "https://assets.example/folder-placeholder.jpg"


        }
        // Keyed on all three inputs, so the same handler is kept across recompositions until one
        // of them changes.
        STopicCard(title = item.subjectName, image = image, onClick = remember(goThirdScreen, viewModel, item) {
            SubjectClick(
                goThirdScreen,
                viewModel,
                item)
        })
    }
}
