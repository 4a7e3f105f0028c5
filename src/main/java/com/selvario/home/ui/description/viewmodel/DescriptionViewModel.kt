/*
 * Holds the description screen's state and fills it from three requests started together for the
 * package id taken from the navigation route. Each request is collected on the IO dispatcher by
 * its own collector class. That collector writes into the internal flows here and sets one
 * answered flag. updateLoading runs after every answer and clears the loading and refreshing
 * indicators only once all three flags are true.
 */
package com.selvario.home.ui.description.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.Description
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.models.home.Course
import com.selvario.models.home.FaqListResponse
import com.selvario.models.home.TopReviews
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DescriptionViewModel(
    private val repository: StoreRepository,
    private val contentRepository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {


    /**
     * This stays null until validation succeeds, and then it holds true or false.
     */
    var isPurchased : MutableState<Boolean?> = mutableStateOf(null)
    @Volatile
    internal var gotResponseFromFirstPackage = false
    @Volatile
    internal var gotResponseFromPackageFAQ = false
    @Volatile
    internal var gotResponseFromValidatePackage = false
    /**
     * Decodes the Description route arguments held in the SavedStateHandle, and packageId goes to
     * all three requests.
     */
    private val route = savedStateHandle.toRoute<Description>()
    val packageId = route.packageId

    internal val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState = _commonUiState.asStateFlow()

    internal val _course = MutableStateFlow<Course?>(null)

    internal val _topReviews = MutableStateFlow<List<TopReviews>?>(null)



    internal val _faqList = MutableStateFlow<List<FaqListResponse>?>(null)

    val faqList: StateFlow<List<FaqListResponse>?> = _faqList.asStateFlow()


    init {
        _commonUiState.update {
            // Loading is set before the requests start, so the screen shows it until updateLoading
            // clears it.
            it.copy(isLoading = true)
        }
        hitMainThings()
    }

    val course: StateFlow<Course?> =_course.asStateFlow()
    val topReviews: StateFlow<List<TopReviews>?> = _topReviews.asStateFlow()

    private fun hitOnRefresh() {
        _commonUiState.update {
            it.copy(isRefreshing = true)
        }
        hitMainThings()
    }

    private fun hitMainThings() {
        // The flags are reset before launching, so answers from an earlier round cannot end
        // loading early.
        gotResponseFromFirstPackage = false
        gotResponseFromPackageFAQ = false
        gotResponseFromValidatePackage = false
        // The three launches run concurrently, so answers can arrive in any order. For example, if
        // FAQ answers first and validation second, loading stays on until the description answer
        // sets the last flag.
        validatePackage()
        getPackageFirstDescription()
        getPackageFAQ()
    }

    // Loading ends only after all three requests have answered.
    internal fun updateLoading() {
        if (gotResponseFromFirstPackage && gotResponseFromPackageFAQ && gotResponseFromValidatePackage) {
            _commonUiState.update {
                it.copy(isLoading = false, isRefreshing = false)
            }
        }
    }


    private fun validatePackage() {
        viewModelScope.launch(provideIoDispatcher()) {
            val response = repository.validatePackage(packageId)

                response.collect(DescriptionValidatePackageCollector(this@DescriptionViewModel))

        }
    }

    private fun getPackageFirstDescription() {
        viewModelScope.launch(provideIoDispatcher()) {
            val response = repository.getPackageFirstDescription(packageId)

                response.collect(DescriptionFirstDescriptionCollector(this@DescriptionViewModel))


        }
    }

    private fun getPackageFAQ() {
        viewModelScope.launch(provideIoDispatcher()) {
            val response = contentRepository.getFaqList(packageId)

                response.collect(DescriptionFaqCollector(this@DescriptionViewModel))


        }
    }

    fun clearError() {
        _commonUiState.update {
            it.copy(errorMessage = null)
        }
    }
    /**
     * This sets the message and the buy button state in one update, whereas clearError leaves
     * isPrimaryButtonDisabled unchanged.
     */
    fun showError(error: String, disableBuy: Boolean) {
        _commonUiState.update {
            it.copy(errorMessage = error, isPrimaryButtonDisabled = disableBuy)
        }
    }

}
