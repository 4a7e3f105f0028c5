/*
 * Handles each status of the package description request for DescriptionViewModel. It copies the
 * first course and the top reviews into the view model's flows, or copies the error message into
 * the common UI state. Success and error both set the description flag and call updateLoading, so
 * a failure still lets loading end.
 */
package com.selvario.home.ui.description.viewmodel

import com.selvario.models.store.PackageFirstDescriptionResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DescriptionFirstDescriptionCollector(
    private val viewModel: DescriptionViewModel
) : FlowCollector<ResponseStatus<PackageFirstDescriptionResponseWrapper>> {
    override suspend fun emit(value: ResponseStatus<PackageFirstDescriptionResponseWrapper>) {
        when (value) {
            is ResponseStatus.Loading -> {
            }

            is ResponseStatus.Success -> {
                // Only the first element of the course list is kept, and a null or empty list
                // leaves the current course unchanged.
                val result = value.data?.data?.course
                if (result != null && result.isNotEmpty()) {
                    viewModel._course.value = result[0]
                }

                val topReviews = value.data?.data?.topReviews
                // There are three cases: a null reviews field changes nothing, an empty list is
                // stored as null, and a non-empty list replaces the value.
                if(topReviews!=null){
                    if(topReviews.isNotEmpty()){
                        viewModel._topReviews.value = topReviews
                    } else {
                        viewModel._topReviews.value = null
                    }
                }

                println("Alex ${viewModel.topReviews.value}")

                viewModel.gotResponseFromFirstPackage = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Error -> {
                viewModel._commonUiState.update {
                    it.copy(errorMessage = value.errorMessage)
                }
                viewModel.gotResponseFromFirstPackage = true
                viewModel.updateLoading()
            }
        }
    }

}
