package com.selvario.home.ui.score.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.home.TestScore
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.StudyScoreResponse
import kotlinx.coroutines.launch

/**
 * The score the service worked out for the student's last attempt at a test (route TestScore).
 */
class TestScoreViewModel(
    private val repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val testId = savedStateHandle.toRoute<TestScore>().testId

    private val _scoreResponse = mutableStateOf<StudyScoreResponse?>(null)
    val scoreResponse: State<StudyScoreResponse?> = _scoreResponse

    private val _errorMessage = mutableStateOf<String?>(null)
    val errorMessage: State<String?> = _errorMessage

    init {
        getTestScore()
    }

    // Also the screen's Retry after a failure.
    fun getTestScore() {
        _errorMessage.value = null
        viewModelScope.launch {
            repository.getTestScore(testId).collect { response ->
                // The screen shows an empty gauge until the score arrives, or the failure.
                response.onSuccess { _scoreResponse.value = it?.data }
                    .onError { _errorMessage.value = it }
            }
        }
    }
}
