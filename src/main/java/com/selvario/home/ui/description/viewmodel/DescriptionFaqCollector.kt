/*
 * Receives each status from the FAQ request and writes it into DescriptionViewModel. A non-empty
 * list replaces the FAQ list, and an error sets the common error message. Either outcome marks the
 * FAQ request as answered, then asks the view model whether loading can end.
 */
package com.selvario.home.ui.description.viewmodel

import com.selvario.models.content.FaqListResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DescriptionFaqCollector(
    private val viewModel: DescriptionViewModel
) : FlowCollector<ResponseStatus<FaqListResponseWrapper>> {
    override suspend fun emit(value: ResponseStatus<FaqListResponseWrapper>) {
        when (value) {
            is ResponseStatus.Loading -> {
            }

            is ResponseStatus.Success -> {
                val result = value.data?.data
                // A null or empty list leaves the FAQ list as it was, which is null on the first
                // load.
                if (result != null && result.isNotEmpty()) {
                    viewModel._faqList.value = result
                }
                viewModel.gotResponseFromPackageFAQ = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Error -> {
                viewModel._commonUiState.update {
                    it.copy(errorMessage = value.errorMessage)
                }
                viewModel.gotResponseFromPackageFAQ = true
                viewModel.updateLoading()
            }
        }
    }
}
