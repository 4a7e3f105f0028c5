package com.selvario.models

/**
 * A list loaded page by page: the items so far, the last page loaded and how the next load stands.
 */
data class PagingState<T>(
    val items: List<T> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val currentPage: Int = 1,
    val totalPages: Int = 1,
    val isError: Boolean = false,
    val hasError: Boolean = false,
    val errorMessage: String? = null,
    val error: String? = null,
    val paginationError: String? = null,
    val endReached: Boolean = false,
    val lastLoadedId: Any? = null
) {
    val canLoadMore: Boolean get() = !isLoading && !isLoadingMore && !endReached && currentPage < totalPages
}
