/*
 * Records the notice board request as answered on each Error or Success and calls updateLoading.
 * On success it also stores the notice list. Loading is ignored.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.models.home.NoticeBoardResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class NoticeBoardCollector(
    private val viewModel: DashboardViewModel,
) : FlowCollector<ResponseStatus<NoticeBoardResponseWrapper>> {

    override suspend fun emit(response: ResponseStatus<NoticeBoardResponseWrapper>) {
        when (response) {
            is ResponseStatus.Loading -> {}

            is ResponseStatus.Error -> {
                // Only errorMessage changes; copy keeps the rest of the common state.
                viewModel._commonUiState.update { state ->
                    state.copy(errorMessage = response.errorMessage)
                }
                viewModel.gotResponseFromNoticeBoard = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Success -> {
                // Here updateLoading runs before the list is stored. A missing list leaves the
                // previous notices in place.
                viewModel.gotResponseFromNoticeBoard = true
                viewModel.updateLoading()
                response.data?.data?.noticeList?.let { viewModel._noticeBoardResponse.value = it }
            }
        }
    }
}
