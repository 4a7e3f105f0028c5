/*
 * Builds a SelectPaymentViewModel for Koin, taking a StoreRepository and a SavedStateHandle from
 * the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.payment.viewmodel.SelectPaymentViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SelectPaymentViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters argument goes unused. The StoreRepository is resolved before the
     * SavedStateHandle because named arguments are evaluated in the order they are written.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return SelectPaymentViewModel(
            storeRepository = scope.get<StoreRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>(),
        )
    }
}
