/*
 * Turns a span function that accepts any content into a lookup by index. invoke fetches the
 * chapter at the index and passes it to span together with the grid scope.
 */
package com.midalio.home.categories.third

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.selvario.models.content.ChapterListResponse

private class CategoryThirdSpanProvider(
    private val span: (item: LazyGridItemSpanScope, content: Any?) -> GridItemSpan,
    private val items: List<ChapterListResponse>
){
    operator fun invoke(text: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(text, items[index])
    }
}
