/*
 * Backs a leaderboard screen with two state flows: general UI flags (loading, refreshing, error
 * message) and a paging state holding the score rows. Construction turns on loading and starts the
 * first-page fetch. Refresh sets the refreshing flag and reruns that same fetch, which replaces
 * the items. Next-page loads append to the items and are guarded by the paging isLoading flag.
 * Every successful load recomputes lastLoadedId, which tells the screen which row triggers the
 * next request.
 */
package com.selvario.home.ui.leaderboard

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.ContentRepository
import com.selvario.models.PagingState
import com.selvario.models.content.AllScore
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LeaderboardViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
) : ViewModel() {

    /* ---------- State ---------- */
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Written wholesale by the first-page fetch and appended to by loadTopicsNextPage; totalPages
     * is only ever set by the first-page fetch.
     */
    private val _leaderboardPagingState = MutableStateFlow(PagingState<AllScore>())
    val leaderboardPagingState: StateFlow<PagingState<AllScore>> = _leaderboardPagingState.asStateFlow()

    init {
        // Show loading until the first page arrives
        _commonUiState.update { it.copy(isLoading = true) }

        // Load all data on init
        hitMainThings()
    }

    /* ---------- Refresh ---------- */
    fun hitOnRefresh() {
        // Either the Success or the Error branch of the first-page fetch clears this flag again.
        _commonUiState.update { it.copy(isRefreshing = true) }
        hitMainThings()
    }

    /* ---------- Initial Load ---------- */
    fun hitMainThings() {
        loadTopicsInitialData()
    }

    /* ---------- Topics ---------- */
    fun loadTopicsInitialData() {
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getLeaderboardList().collect { result ->
                when (result) {
                    is ResponseStatus.Success -> {
                        // A body with missing fields falls back to an empty list and page 1 of 1.
                        // In that case withLastLoadedId yields null, so no next page is requested.
                        _commonUiState.update { it.copy(isLoading = false, isRefreshing = false) }
                        _leaderboardPagingState.update { paging ->
                            paging.copy(
                                items = result.data?.data?.allScore ?: emptyList(),
                                isLoading = false,
                                isError = false,
                                currentPage = result.data?.currentPage ?: 1,
                                totalPages = result.data?.totalPages ?: 1
                            ).withLastLoadedId()
                        }
                    }

                    is ResponseStatus.Loading -> Unit

                    is ResponseStatus.Error -> {
                        // Errors from the first page go only to commonUiState; the paging state
                        // keeps whatever items it already had.
                        _commonUiState.update {
                            it.copy(isLoading = false, isRefreshing = false, errorMessage = result.errorMessage)
                        }
                    }
                }
            }
        }
    }

    fun loadTopicsNextPage() {
        // The flag is set synchronously below, before the coroutine starts, so a second call made
        // while a page is in flight returns here.
        if (_leaderboardPagingState.value.isLoading) return
        _leaderboardPagingState.update {
            it.copy(isLoading = true)
        }
        viewModelScope.launch(provideIoDispatcher()) {
            // Computed inside the coroutine from the current state. For example, currentPage 2
            // requests page 3, and success then stores 3 as currentPage.
            val page = _leaderboardPagingState.value.currentPage + 1

            repository.getLeaderboardList(page).collect { result ->
                when (result) {
                    is ResponseStatus.Success -> {
                        // New rows are appended after the existing ones, and the order of the rows
                        // is kept.
                        _leaderboardPagingState.update { paging ->
                            paging.copy(
                                items = paging.items + result.data?.data?.allScore.orEmpty(),
                                isLoading = false,
                                isError = false,
                                errorMessage = null,
                                currentPage = page
                            ).withLastLoadedId()
                        }
                    }

                    is ResponseStatus.Loading -> {
                        // Keeps the guard flag on while the repository reports progress.
                        _leaderboardPagingState.update {
                            it.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Error -> {
                        // Clearing isLoading here lets a later call pass the guard and retry the
                        // same page, because currentPage was not advanced.
                        _leaderboardPagingState.update {
                            it.copy(
                                isLoading = false,
                                isError = true,
                                errorMessage = result.errorMessage
                            )
                        }
                    }
                }
            }
        }
    }

    // The screen asks for the next page when the row keyed by lastLoadedId shows: the last row, while pages remain.
    private fun PagingState<AllScore>.withLastLoadedId() =
        copy(lastLoadedId = if (currentPage < totalPages) items.lastOrNull()?.id else null)

    /* ---------- Utility ---------- */
    fun clearError() {
        // Only the common error is cleared; the paging state's errorMessage and isError stay as
        // set.
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
