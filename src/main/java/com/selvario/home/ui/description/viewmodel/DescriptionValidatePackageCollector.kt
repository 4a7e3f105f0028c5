/*
 * Turns each status of the purchase validation request into the buy button's disabled state and
 * the view model's isPurchased value. A confirmed purchase or an error disables the button, and
 * every other status leaves it enabled. Success and error both set the validation flag and then
 * call updateLoading, as the other description collectors do.
 */
package com.selvario.home.ui.description.viewmodel

import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.network.apiresult.ResponseStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class DescriptionValidatePackageCollector(
    private val viewModel: DescriptionViewModel
) : FlowCollector<ResponseStatus<ValidateResponseWrapper>> {
    override suspend fun emit(value: ResponseStatus<ValidateResponseWrapper>) {
        when (value) {
            is ResponseStatus.Loading -> {
                // While validation runs, the buy button is not disabled.
                viewModel._commonUiState.update {
                    it.copy(isPrimaryButtonDisabled = false)
                }
            }

            is ResponseStatus.Success -> {
                // A missing body or a null isPurchased counts as not purchased and takes the else
                // branch.
                val result = value.data?.data?.isPurchased
                if (result == true) {
                    // Already purchased: the buy action stays disabled.
                    viewModel._commonUiState.update {
                        it.copy(isPrimaryButtonDisabled = true)
                    }
                    viewModel.isPurchased.value = true
                } else {
                    viewModel._commonUiState.update {
                        it.copy(isPrimaryButtonDisabled = false)
                    }
                    // Writing false replaces the starting null, so a false value means validation
                    // answered.
                    viewModel.isPurchased.value = false
                }
                viewModel.gotResponseFromValidatePackage = true
                viewModel.updateLoading()
            }

            is ResponseStatus.Error -> {
                // On failure the button is disabled, and isPurchased keeps its previous value,
                // which is null on the first load.
                viewModel._commonUiState.update {
                    it.copy(isPrimaryButtonDisabled = true, errorMessage = value.errorMessage)
                }
                viewModel.gotResponseFromValidatePackage = true
                viewModel.updateLoading()
            }
        }
    }

}
