/*
 * Loads one law category's laws once, on creation, from the CategoryWiseLaws route's id, and keeps
 * the route's title for the screen. The list is null while loading and after a failure, whose
 * message stays in commonUiState until clearError. isLoading starts true, so the first frame shows
 * progress.
 */
package com.selvario.home.ui.lawscategory

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.CategoryWiseLaws
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.answer
import com.selvario.models.content.CaseLawResponse
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The laws of one law category; each law's PDF address is in its laws field.
 */
class CategoryWiseLawsViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val route = savedStateHandle.toRoute<CategoryWiseLaws>()
    val title = route.lawCategoryTitle

    private val _commonUiState = MutableStateFlow(CommonUiState(isLoading = true))
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _laws = MutableStateFlow<List<CaseLawResponse>?>(null)
    val laws: StateFlow<List<CaseLawResponse>?> = _laws.asStateFlow()

    init {
        viewModelScope.launch(provideIoDispatcher()) {
            // Keyed by lawCategoryId alone; the list shown is the answer's laws field.
            _laws.value = contentRepository.getCategoryWiseLaws(route.lawCategoryId).answer(_commonUiState)?.data?.laws
            // Cleared whether or not the request succeeded.
            _commonUiState.update { it.copy(isLoading = false) }
        }
    }

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
