/*
 * Loads a package's sub-courses, then the performance graph for one of them, and pages through
 * that graph's detail rows. getPackageWiseCourse runs at construction, stores the sub-course list
 * and requests performance for its first entry. updateSelectedOption and
 * getOverallPerformancePagination then pick a sub-course id by indexing that same list with the
 * selected position. Loading and error flags for the first-page requests go to commonUiState,
 * while the graph and the paged rows have their own flows. Each request runs on the IO dispatcher
 * and reacts to the Loading, Error and Success values the repository flow emits.
 */
package com.selvario.home.ui.performance

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.Performance
import com.selvario.home.repository.ContentRepository
import com.selvario.models.OverAllGraphData
import com.selvario.models.PagingState
import com.selvario.models.SubCCC
import com.selvario.models.SubjectPerformanceData
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PerformanceViewModel(
    private val repository: ContentRepository,
    handle: SavedStateHandle
) : ViewModel() {
    /**
     * Navigation decodes the route arguments from the saved state, and packageId is sent with
     * every repository call below.
     */
    private val args = handle.toRoute<Performance>()
    val packageId = args.packageId

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    private val _commonNavigationEvent = MutableSharedFlow<CommonNavigationEvent>()
    val responseEvent: SharedFlow<CommonNavigationEvent> = _commonNavigationEvent.asSharedFlow()

    private val _listOfSub = MutableStateFlow<List<SubCCC>?>(null)
    val listOfSub = _listOfSub.asStateFlow()

    private val _overallGraph = MutableStateFlow<OverAllGraphData?>(null)
    val overallGraph = _overallGraph.asStateFlow()

    private val _completeDetailsPageState = MutableStateFlow(PagingState<SubjectPerformanceData>())
    val completeDetailsPageState = _completeDetailsPageState.asStateFlow()

    /**
     * Holds a position in listOfSub, not a sub-course id; it starts at 0 to match the first
     * sub-course that is loaded automatically.
     */
    private val _selectedOption = MutableStateFlow(0)
    val selectedOption = _selectedOption.asStateFlow()

    init {
        getPackageWiseCourse()
    }

    /**
     * A null option counts as 0. With three sub-courses, option 2 stores 2 and requests the third
     * one's id. If the list is not loaded yet, the id is null and the request is still made. An
     * index past the end of the list makes get throw.
     */
    fun updateSelectedOption(option: Int?) {
        _selectedOption.value = option ?: 0
        val listOfVal = listOfSub.value
        val selectedId = listOfVal?.get(
            option ?: 0
        )?.id
        getOverallPerformance(selectedId)
    }

    fun getPackageWiseCourse() {
        viewModelScope.launch(
            context = provideIoDispatcher()
        ) {
            repository.getPackWiseCourse(
                packageId
            ).collect {
                when (it) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update { ui ->
                            ui.copy(errorMessage = it.errorMessage, isLoading = false)
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { ui ->
                            ui.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { ui ->
                            ui.copy(isLoading = false)
                        }
                        // A Success without data sets the list to null, so the block below does
                        // not run.
                        _listOfSub.value = it.data?.data

                        // The first sub-course is requested only when the list has entries, which
                        // matches the default selectedOption of 0.
                        if (listOfSub.value.isNullOrEmpty().not()) {
                            val listOfVal = listOfSub.value
                            getOverallPerformance(
                                listOfVal?.get(0)?.id
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests with no page number and replaces the rows instead of appending. Switching subjects
     * therefore drops the earlier subject's rows and resets currentPage and totalPages from the
     * new response.
     */
    fun getOverallPerformance(
        subCourseId: String?
    ) {
        viewModelScope.launch(
            context = provideIoDispatcher()
        ) {
            repository.getOverallSubjectPerformance(
                subCourseId, packageId
            ).collect {
                when (it) {
                    is ResponseStatus.Error -> {
                        _commonUiState.update { ui ->
                            ui.copy(
                                errorMessage = it.errorMessage,
                                isLoading = false,
                                isRefreshing = false
                            )
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _commonUiState.update { ui ->
                            ui.copy(isLoading = true)
                        }
                    }

                    is ResponseStatus.Success -> {
                        _commonUiState.update { ui ->
                            ui.copy(isLoading = false, isRefreshing = false)
                        }
                        _overallGraph.value =
                            it.data?.data?.overAllGraph

                        // A response without paging fields reads as page 1 of 1, and a missing
                        // graph becomes an empty row list.
                        val list = it.data?.data?.graph ?: emptyList()

                        val currentPage = it.data?.data?.currentPage ?: 1
                        val totalPage = it.data?.data?.totalPages ?: 1

                        _completeDetailsPageState.update { ui ->
                            ui.copy(
                                items = list,
                                isLoadingMore = false,
                                isError = false,
                                errorMessage = null,
                                currentPage = currentPage,
                                totalPages = totalPage
                            )
                        }
                    }
                }
            }
        }
    }

    fun getOverallPerformancePagination() {
        // The flag is set before the coroutine launches, so a second call made before the first
        // request finishes returns here instead of fetching the same page twice.
        if (_completeDetailsPageState.value.isLoadingMore) return
        _completeDetailsPageState.update { ui ->
            ui.copy(isLoadingMore = true)
        }
        viewModelScope.launch(
            context = provideIoDispatcher()
        ) {
            // With currentPage 2 this asks for page 3. currentPage changes only on Success, so
            // after a failed request the next call retries the same page.
            val nextPage = _completeDetailsPageState.value.currentPage + 1

            // Next page belongs to the currently selected subject
            val listOfVal = listOfSub.value
            // This uses the stored position rather than an id, so the page follows whichever
            // subject updateSelectedOption chose last.
            val selectedId = listOfVal?.get(
                _selectedOption.value
            )?.id

            repository.getOverallSubjectPerformance(
                selectedId, packageId, nextPage
            ).collect {
                when (it) {
                    is ResponseStatus.Error -> {
                        // A failed extra page is recorded only in the paging state, and
                        // commonUiState keeps showing the rows already loaded.
                        _completeDetailsPageState.update { ui ->
                            ui.copy(
                                errorMessage = it.errorMessage,
                                isLoadingMore = false,
                                isError = true
                            )
                        }
                    }

                    is ResponseStatus.Loading -> {
                        _completeDetailsPageState.update { ui ->
                            ui.copy(isLoadingMore = true)
                        }
                    }

                    is ResponseStatus.Success -> {
                        val newList = it.data?.data?.graph ?: emptyList()
                        // New rows are appended to the existing ones. totalPages is not touched,
                        // so it keeps the value from the first-page response.
                        _completeDetailsPageState.update { ui ->
                            ui.copy(
                                items = ui.items + newList,
                                isLoadingMore = false,
                                isError = false,
                                errorMessage = null,
                                currentPage = nextPage
                            )
                        }
                    }
                }
            }
        }
    }
}
