/*
 * Holds the state for the study package list screen, including loading, refresh and error flags,
 * the fetched packages, and per-row expansion flags kept in a snapshot map. Construction,
 * autoTrigger (when the shared refresh flag is set), pull-to-refresh and the R key all end in
 * hitStudy. hitStudy collects the repository flow on the IO dispatcher and writes each result into
 * these flows.
 */
package com.selvario.home.ui.study.viewmodel

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.home.repository.HomeRepository
import com.selvario.models.home.StudyListResponse
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class StudyViewModel(
    private val repository: HomeRepository
) : ViewModel() {

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    private val _packages = MutableStateFlow<List<StudyListResponse>?>(null)
    val packages: StateFlow<List<StudyListResponse>?> get() = _packages.asStateFlow()

    var searchTerm by mutableStateOf("")
        private set

    /**
     * Keyed by row index; a missing key counts as collapsed, so rows start collapsed without
     * seeding the map.
     */
    private val _expandedStatesStudy = mutableStateMapOf<Int, Boolean>()
    val expandedStatesStudy: SnapshotStateMap<Int, Boolean> get() = _expandedStatesStudy

    init {
        // Clears the shared flag before the first fetch so a following autoTrigger call does not
        // fetch the list a second time.
        Trigger.shouldRefreshStudy.value = false
        _commonUiState.update { it.copy( isLoading = true ) }
        hitMainThings()
    }


    fun toggleExpandedState(index: Int) {
        // A row with no entry becomes true, then toggles; for index 2: absent, then true, then
        // false, then true.
        _expandedStatesStudy[index] = _expandedStatesStudy[index]?.not() ?: true
    }

    fun autoTrigger() {
        // Fetches only when the shared flag has been set elsewhere, and resets it first so
        // repeated calls lead to one fetch.
        if (Trigger.shouldRefreshStudy.value) {
            Trigger.shouldRefreshStudy.value = false
            _commonUiState.update { it.copy( isLoading = true ) }
            hitMainThings()
        }
    }

    fun hitOnRefresh() {
        // Sets isRefreshing rather than isLoading, so the refresh indicator shows instead of the
        // full loading state; Success or Error clears both flags.
        _commonUiState.update { it.copy( isRefreshing = true ) }
        hitMainThings()
    }

    private fun hitMainThings() {
        hitStudy()
    }

    private fun hitStudy() {
        // Launch a coroutine to fetch data from the repository
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getStudyList().collect { result ->
                when (result) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update { it.copy(
                            errorMessage = result.errorMessage,
                            isRefreshing = false,
                            isLoading = false
                        ) }
                    }

                    is ResponseStatus.Loading -> {

                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy( isLoading = false, isRefreshing = false ) }
                        val updatedCategories = result.data?.data
                        // An empty list is published as null, the same as a missing body.
                        if (updatedCategories.isNullOrEmpty()) {
                            _packages.value = null
                        } else {
                            _packages.value = updatedCategories
                        }
                    }
                }
            }
        }
    }



    // R refreshes the list, as on the dashboard; other keys pass on.
    fun handleStudyScreenKeyEvents(event: KeyEvent): Boolean =
        (event.type == KeyEventType.KeyDown && event.key == Key.R).also { if (it) hitOnRefresh() }

    /**
     * Resets only the error message; loading flags and the package list stay as they are.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }

}
