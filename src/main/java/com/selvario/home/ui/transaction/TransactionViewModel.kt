/*
 * Fetches the student's purchases on the IO dispatcher, in init and on each pull-to-refresh, and
 * publishes them along with the shared loading, refreshing and error state. getTransactions is the
 * only fetch path. hitOnRefresh just sets isRefreshing first, and both Success and Error clear it
 * again.
 */
package com.selvario.home.ui.transaction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.StoreRepository
import com.selvario.models.store.TransactionResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The student's purchases. Null until the first answer, so an empty list means none were made.
 */
class TransactionViewModel(
    private val storeRepo: StoreRepository
) : ViewModel() {

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _transactions = MutableStateFlow<List<TransactionResponse>?>(null)
    val transactions: StateFlow<List<TransactionResponse>?> = _transactions.asStateFlow()

    init {
        getTransactions()
    }

    /**
     * Each call launches its own collection and none is cancelled, so overlapping calls publish
     * their answers in whatever order they arrive.
     */
    fun getTransactions() {
        viewModelScope.launch(provideIoDispatcher()) {
            storeRepo.getTransactions().collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }

                    is ResponseStatus.Error -> _commonUiState.update {
                        // An error leaves the current list untouched, so a failed refresh keeps
                        // the purchases shown before.
                        it.copy(isLoading = false, isRefreshing = false, errorMessage = response.errorMessage)
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false, isRefreshing = false) }
                        // A Success without data publishes an empty list, never null.
                        _transactions.value = response.data?.data.orEmpty()
                    }
                }
            }
        }
    }

    fun hitOnRefresh() {
        _commonUiState.update { it.copy(isRefreshing = true) }
        getTransactions()
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
