/*
 * Copies the home response into the DashboardViewModel's state flows one section at a time, then
 * marks the home request as answered and calls updateLoading. Loading is ignored, and Error stores
 * only its message. Sections handled with ?.let keep their old value when missing, while the
 * others are reset.
 */
package com.selvario.home.dashboard.viewmodel

import com.selvario.models.home.HomeResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class HomeCollector(
    private val viewModel: DashboardViewModel,
) : FlowCollector<ResponseStatus<HomeResponseWrapper>> {

    override suspend fun emit(response: ResponseStatus<HomeResponseWrapper>) {
        when (response) {
            is ResponseStatus.Loading -> {}

            is ResponseStatus.Error -> {
                viewModel._commonUiState.update { state ->
                    state.copy(errorMessage = response.errorMessage)
                }
                viewModel.gotResponseFromHome = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Success -> {
                // A missing list keeps the previous suggested subjects. Analytics below is
                // assigned directly, so a missing value clears it to null.
                response.data?.data?.suggestedSubjects?.let { viewModel._suggestedSubjects.value = it }
                viewModel._analytics.value = response.data?.data?.analytics
                response.data?.data?.suggestedVideos?.let {
                    viewModel._suggestedVideos.value = it
                    // The states already held by videoStateManager are applied to the new list
                    // first. Only after that is initializeVideoStates called with the list.
                    viewModel.updateVideosWithStates(viewModel.videoStateManager.videoStates.value)
                    viewModel.initializeVideoStates(it)
                }
                response.data?.data?.suggestedLaws?.let { viewModel._suggestedCaseLawResponse.value = it }
                response.data?.data?.categoriesWithCourses?.let { viewModel._categoriesWithCourses.value = it }
                response.data?.data?.reviews?.let { viewModel._topReviews.value = it }
                // This let runs even when the value is null, so both null and an empty list end as
                // null. A list of two banners is stored as it is.
                response.data?.data?.bannerResponseWrapper.let {
                    viewModel._bannerResponse.value = if (it.isNullOrEmpty()) null else it
                }
                response.data?.data?.courses?.let { viewModel._courses.value = it }
                // Here null and empty both become emptyList(), so this path never writes null into
                // these three flows.
                response.data?.data?.liveTests.let {
                    viewModel._liveTests.value = if (it.isNullOrEmpty()) emptyList() else it
                }
                response.data?.data?.liveNotices.let {
                    viewModel._liveNotices.value = if (it.isNullOrEmpty()) emptyList() else it
                }
                response.data?.data?.meetings.let {
                    viewModel._zoomMeetings.value = if (it.isNullOrEmpty()) emptyList() else it
                }
                // A missing flag means false.
                viewModel.shouldShowDialog.value = response.data?.data?.shouldShowDialog ?: false

                // This is set only after every section is written, so updateLoading runs with the
                // complete data in place.
                viewModel.gotResponseFromHome = true
                viewModel.updateLoading()
            }
        }
    }
}
