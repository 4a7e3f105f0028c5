package com.selvario.home.ui.categories

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.repository.ContentRepository
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The answer of one request, or null when it failed; a failure's message goes to the screen's error.
 */
internal suspend fun <T> Flow<ResponseStatus<T>>.answer(commonUiState: MutableStateFlow<CommonUiState>): T? {
    var data: T? = null
    collect { response ->
        when (response) {
            is ResponseStatus.Success -> data = response.data
            is ResponseStatus.Error -> commonUiState.update { it.copy(errorMessage = response.errorMessage) }
            is ResponseStatus.Loading -> Unit
        }
    }
    return data
}

/**
 * Finds the package that sells a locked item (type "video", "test" or "notes") for the purchase dialogue; the
 * dialogue's button waits on isVerificationLoading.
 */
internal fun ViewModel.findContentPackage(
    repository: ContentRepository,
    id: String,
    type: String,
    commonUiState: MutableStateFlow<CommonUiState>,
    contentPackageId: MutableState<String?>,
) {
    viewModelScope.launch(provideIoDispatcher()) {
        commonUiState.update { it.copy(isVerificationLoading = true) }
        contentPackageId.value = repository.getContentPackageId(id, type).answer(commonUiState)?.data?.firstOrNull()?.containPackageId
        commonUiState.update { it.copy(isVerificationLoading = false) }
    }
}
