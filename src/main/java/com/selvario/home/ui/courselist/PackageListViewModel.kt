/*
 * Loads a category's courses from ContentRepository into two StateFlows that a screen can observe:
 * one holds screen-wide loading, refreshing and error flags, the other holds the paged course
 * list. Construction and refresh both run the same first-page request, which replaces the list.
 * Next-page requests append to the list and advance the page counter. Each request collects the
 * repository flow on the IO dispatcher inside viewModelScope, so collection stops when the
 * ViewModel is cleared. Callers see only read-only views, and both flows change only through
 * update.
 */
package com.selvario.home.ui.courselist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.PackageList
import com.selvario.home.repository.ContentRepository
import com.selvario.models.PagingState
import com.selvario.models.home.Course
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.SavedStateHandle
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class PackageListViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * The navigation arguments are decoded once from the SavedStateHandle, and the categoryId
     * taken from them goes into every repository call.
     */
    private val route = handle.toRoute<PackageList>()

    val categoryId = route.categoryId

    private val _commonUiState =
        MutableStateFlow(
            CommonUiState()
        )
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _packagesPagingState =
        MutableStateFlow(
            PagingState<Course>()
        )
    val packagesPagingState: StateFlow<PagingState<Course>> = _packagesPagingState.asStateFlow()

    /**
     * Sets isLoading before the first request so the screen starts in a loading state; the Error
     * and Success branches reset it.
     */
    init {
        _commonUiState.update { it.copy(isLoading = true) }

        hitMainThings()
    }

    /**
     * Sets isRefreshing rather than isLoading, so a refresh can be told apart from the initial
     * load; the fetch clears it again.
     */
    fun hitOnRefresh() {
        _commonUiState.update { it.copy(isRefreshing = true) }

        hitMainThings()
    }

    fun hitMainThings() {
        loadPackagesInitialData()
    }

    /**
     * Loading responses are ignored here because the caller has already set a flag. On Success,
     * missing data falls back to defaults, so null data gives an empty list on page 1 of 1. Errors
     * go only to the common state, and any list already shown stays in place.
     */
    private fun loadPackagesInitialData() {
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getPackageInfo(categoryId = categoryId).collect { response ->
               when(response) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = response.errorMessage,
                                isRefreshing = false
                            )
                        }
                    }
                    is ResponseStatus.Loading -> {

                    }
                    is ResponseStatus.Success -> {
                        _commonUiState.update {
                            it.copy(
                                isLoading = false,
                                isRefreshing = false
                            )
                        }

                        _packagesPagingState.update {
                            it.copy(
                                items = response.data?.courses ?: emptyList(),
                                isLoading = false,
                                currentPage = response.data?.currentPage ?: 1,
                                totalPages = response.data?.totalPages ?: 1
                            )
                        }
                    }
                }
            }
        }
    }

    fun loadPackagesNextPage() {
        // The last page (or the 99999 sentinel after "no more pages") ends the paging.
        if (!_packagesPagingState.value.canLoadMore) return
        // The flag is set synchronously, before the coroutine is scheduled.
        _packagesPagingState.update { it.copy(isLoading = true) }
        viewModelScope.launch(provideIoDispatcher()) {
            // Read inside the coroutine from the current state. With currentPage = 2 this requests
            // page 3, and a Success stores 3.
            val nextPage = _packagesPagingState.value.currentPage + 1

            repository.getPackageInfo(categoryId = categoryId, pageNo = nextPage)
                .collect { response ->
                   when(response) {
                        is ResponseStatus.Error -> {
                            // On any error other than status 19991 the page number stays the same,
                            // so the next call asks for the same page again. The items are kept in
                            // both cases.
                            _packagesPagingState.update {
                                it.copy(
                                    isLoading = false,
                                    isError = true,
                                    errorMessage = response.errorMessage,
                                    // status code 19991 moves the page number to the 99999 sentinel
                                    currentPage = if(response.statusCode == 19991) 99999 else _packagesPagingState.value.currentPage
                                )
                            }
                        }
                        is ResponseStatus.Loading -> {
                            _packagesPagingState.update { it.copy(isLoading = true) }
                        }
                        is ResponseStatus.Success -> {
                            // New courses are appended after the existing items, so earlier pages
                            // stay. Null data adds nothing but still advances currentPage, and
                            // totalPages is not changed here.
                            _packagesPagingState.update {
                                it.copy(
                                    items = it.items + (response.data?.courses ?: emptyList()),
                                    isLoading = false,
                                    isError = false,
                                    errorMessage = null,
                                    currentPage = nextPage
                                )
                            }
                        }
                    }
                }
        }
    }

    // R refreshes the list, as on the dashboard; other keys pass on.
    fun onKeyEvent(event: KeyEvent): Boolean =
        (event.type == KeyEventType.KeyDown && event.key == Key.R).also { if (it) hitOnRefresh() }

    /**
     * Clears only the message in the common state; the paging state's error fields stay set until
     * the next successful page.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
