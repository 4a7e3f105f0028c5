/*
 * Adapts a per-item span function to the index-based form a lazy grid takes, by looking up each
 * index in the held list.
 */
package com.midalio.home.categories.second

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpan<T>(
    private val span: (LazyGridItemSpanScope, item: T) -> GridItemSpan,
    private val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
