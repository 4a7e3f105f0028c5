package com.selvario.home.ui.policies

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.Policies
import com.selvario.home.repository.HomeRepository
import com.selvario.models.home.PolicyResponse
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * One policy page, chosen by the route's policyId: its title for the title bar and its text.
 * The screen creates it while composing, so its snapshot state is written on the UI dispatcher:
 * written from a background thread before that composition applied, the answer was lost.
 */
class PoliciesViewModel(
    private val repository: HomeRepository,
    handle: SavedStateHandle
) : ViewModel() {
    private val policyId = handle.toRoute<Policies>().policyId

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _title = mutableStateOf("")
    val title: State<String> get() = _title

    private val _termsResponse = mutableStateOf<PolicyResponse?>(null)
    val termsResponse: State<PolicyResponse?> get() = _termsResponse

    init {
        getPolicy()
    }

    fun getPolicy() {
        viewModelScope.launch {
            repository.getPolicy(policyId).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }

                    is ResponseStatus.Error -> _commonUiState.update {
                        it.copy(isLoading = false, errorMessage = response.errorMessage)
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }
                        _termsResponse.value = response.data?.data
                        _title.value = response.data?.data?.title.orEmpty()
                    }
                }
            }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
