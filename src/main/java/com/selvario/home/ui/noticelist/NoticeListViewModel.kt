/*
 * Backs a list screen that shows either notifications or notice-board entries, chosen once at
 * construction from the route title. Both loaders collect the repository's getNotification flow
 * and map each ResponseStatus into the shared CommonUiState. Loading sets isLoading, Error clears
 * it and stores the message, and Success clears it and publishes the matching list. Notice entries
 * and notifications are exposed through separate nullable StateFlows that stay null until a
 * Success carries data. An error message stays in the UI state until clearError is called.
 */
package com.selvario.home.ui.noticelist

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.home.NoticeList
import com.selvario.home.repository.HomeRepository
import com.selvario.models.home.NoticeBoardResponseWrapper
import com.selvario.models.home.Notification
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.status.di.provideIoDispatcher
import com.selvario.models.home.NoticeList as NoticeListItem

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NoticeListViewModel(
    private val repository: HomeRepository,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * Route arguments are decoded from the SavedStateHandle, so title is fixed for the lifetime of
     * this view model.
     */
    private val route = handle.toRoute<NoticeList>()
    val title = route.title

    private val _commonUiState = MutableStateFlow(CommonUiState())
    val commonUiState: StateFlow<CommonUiState> = _commonUiState.asStateFlow()

    /**
     * Null means no successful response with a notice list has arrived yet, while an empty list is
     * a real, empty result.
     */
    private val _noticeBoardResponse = MutableStateFlow<List<NoticeListItem>?>(null)
    val noticeBoardResponse: StateFlow<List<NoticeListItem>?>
        get() = _noticeBoardResponse.asStateFlow()

    private val _notificationResponse = MutableStateFlow<List<Notification>?>(null)
    val notificationResponse: StateFlow<List<Notification>?>
        get() = _notificationResponse.asStateFlow()

    /**
     * The case-insensitive match means "Notification" or "NOTIFICATION" load notifications, while
     * any other title, including an empty one, loads the notice board.
     */
    init {
        if (title.lowercase() == "notification") {
            getNotificationList()
        } else {
            getNoticeList()
        }
    }

    fun getNoticeList() {
        // Runs on the dispatcher from provideIoDispatcher() and asks for up to 200 items through
        // the limit argument.
        viewModelScope.launch(provideIoDispatcher()) {
            repository.getNotification(limit = 200).collect(object : FlowCollector<ResponseStatus<NoticeBoardResponseWrapper>> {
                override suspend fun emit(response: ResponseStatus<NoticeBoardResponseWrapper>) {
                    when (response) {
                        is ResponseStatus.Loading -> {
                            _commonUiState.update { it.copy(isLoading = true) }
                        }
                        is ResponseStatus.Error -> {
                            _commonUiState.update {
                                it.copy(
                                    isLoading = false,
                                    errorMessage = response.errorMessage
                                )
                            }
                        }
                        is ResponseStatus.Success -> {
                            _commonUiState.update { it.copy(isLoading = false) }
                            // If any level of the wrapper is null, the previous list is kept while
                            // loading is still cleared, so the screen shows the old or null data
                            // rather than an error.
                            response.data?.data?.noticeList?.let { list ->
                                _noticeBoardResponse.value = list
                            }
                        }
                    }
                }
            })
        }
    }

    fun getNotificationList() {
        viewModelScope.launch {
            viewModelScope.launch {
                repository.getNotification()
                    .collect(object : FlowCollector<ResponseStatus<NoticeBoardResponseWrapper>> {
                        override suspend fun emit(response: ResponseStatus<NoticeBoardResponseWrapper>) {
                            when (response) {
                                is ResponseStatus.Loading -> {
                                    _commonUiState.update { it.copy(isLoading = true) }
                                }
                                is ResponseStatus.Success -> {
                                    _commonUiState.update { it.copy(isLoading = false) }
                                    // Reads the notification field of the same wrapper type that
                                    // getNoticeList reads noticeList from.
                                    response.data?.data?.notification?.let { notifications ->
                                        _notificationResponse.value = notifications
                                    }
                                }
                                is ResponseStatus.Error -> {
                                    _commonUiState.update {
                                        it.copy(isLoading = false, errorMessage = response.errorMessage)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Only the message is reset, and isLoading is left as it is.
     */
    fun clearError() {
        _commonUiState.update { it.copy(errorMessage = null) }
    }
}
