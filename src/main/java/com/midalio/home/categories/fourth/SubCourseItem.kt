/*
 * Shows the sub-course at a lazy-list index as a topic card whose click does nothing, with a fixed
 * placeholder image in place of a missing one.
 */
package com.midalio.home.categories.fourth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvario.components.card.STopicCard
import com.selvario.models.home.SubCourseId

data class SubCourseItem(
    val items: List<SubCourseId>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        STopicCard(
            title = items[index].subCourseName,
            image = items[index].image.takeIf {
                // Both a null and an empty image fall through to the placeholder.
                !it.isNullOrEmpty()
            } ?: "https://assets.example/folder-placeholder.jpg",
            onClick = {}
        )
    }
}
