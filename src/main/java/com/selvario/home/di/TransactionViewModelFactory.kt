/*
 * Creates a TransactionViewModel, resolving the store repository it takes as storeRepo from the
 * Koin scope supplied to invoke.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.transaction.TransactionViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TransactionViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return TransactionViewModel(
            storeRepo = scope.get(),
        )
    }
}
