package com.selvario.home.ui.test.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.TestInstruction
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.TestInformationData
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The instructions of one test (route TestInstruction, the test's TestInformationData as JSON). A test the student
 * already submitted is a re-attempt, which the service must allow before the test opens again.
 */
class TestInstructionViewModel(
    private val repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val testInformationData =
        Json.decodeFromString<TestInformationData>(savedStateHandle.toRoute<TestInstruction>().testInformationData)

    val isReAttempt: State<Boolean> = mutableStateOf(testInformationData.isSubmitted)

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    // Asks the service to open the submitted test again; onAllowed runs once it agrees.
    fun hitReattempt(onAllowed: () -> Unit) {
        viewModelScope.launch {
            repository.reAttemptTest(testInformationData.testId).collect { response ->
                when (response) {
                    is ResponseStatus.Loading -> _commonUiState.update { it.copy(isLoading = true) }
                    is ResponseStatus.Error -> _commonUiState.update { it.copy(isLoading = false, errorMessage = response.errorMessage) }
                    is ResponseStatus.Success -> {
                        _commonUiState.update { it.copy(isLoading = false) }
                        onAllowed()
                    }
                }
            }
        }
    }

    fun showToast(message: String) {
        _commonUiState.update { it.copy(errorMessage = message) }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
