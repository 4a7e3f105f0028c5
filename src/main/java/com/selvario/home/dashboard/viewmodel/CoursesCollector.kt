/*
 * Reacts to each status of the courses request by marking that request as answered on the shared
 * DashboardViewModel and calling updateLoading. Loading changes nothing, and an Error writes its
 * message as the only state change.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.models.content.CourseResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CoursesCollector(
    private val viewModel: DashboardViewModel,
) : FlowCollector<ResponseStatus<CourseResponseWrapper>> {

    override suspend fun emit(response: ResponseStatus<CourseResponseWrapper>) {
        when (response) {
            is ResponseStatus.Loading -> {}

            is ResponseStatus.Error -> {
                // copy keeps every other field of the common UI state. The flag is set before
                // updateLoading, so it is already true when that call runs.
                viewModel._commonUiState.update { state ->
                    state.copy(errorMessage = response.errorMessage)
                }
                viewModel.gotResponseFromCourses = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Success -> {
                // The course data itself is not used here; only the loading state is updated.
                viewModel.gotResponseFromCourses = true
                viewModel.updateLoading()
            }
        }
    }
}
