/*
 * Builds a DynamicLiveTestViewModel for Koin, resolving its three constructor arguments from the
 * given scope, each by the parameter type Kotlin infers.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.test.viewmodel.DynamicLiveTestViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DynamicLiveTestViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return DynamicLiveTestViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }

}
