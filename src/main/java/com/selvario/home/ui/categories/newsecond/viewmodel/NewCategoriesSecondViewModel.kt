/*
 * Holds a chapter page's open tab and its package lookup, with no content loading of its own. The
 * tab index comes from the route's type once, at creation, and the screen changes it after that.
 * Lookups go through findContentPackage, which fills contentPackageId and turns
 * isVerificationLoading on and off in commonUiState.
 */
package com.selvario.home.ui.categories.newsecond.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.NewCategorySecond
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.findContentPackage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * A chapter's page: which tab (videos, notes, tests) is open, starting at the route's type, and the package that
 * sells a locked item.
 */
class NewCategoriesSecondViewModel(
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val route = savedStateHandle.toRoute<NewCategorySecond>()
    val pageTitle = route.pageTitle

    /**
     * Index 0 is videos, 1 notes and 2 tests. Prefix matching lets both "note" and "notes" (or
     * "test" and "tests") pick their tab, and any other type falls to videos.
     */
    val selectedTab = mutableIntStateOf(
        when {
            route.type.startsWith("note") -> 1
            route.type.startsWith("test") -> 2
            else -> 0
        }
    )

    /**
     * Starts not loading, because nothing is requested until a lookup.
     */
    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Null until a lookup succeeds; a failed lookup also sets null, with its message in
     * commonUiState.
     */
    val contentPackageId: MutableState<String?> = mutableStateOf(null)

    fun getContentPackageId(id: String, type: String) =
        findContentPackage(contentRepository, id, type, _commonUiState, contentPackageId)

    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
