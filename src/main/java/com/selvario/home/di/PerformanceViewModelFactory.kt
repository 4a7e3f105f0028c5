/*
 * Builds a PerformanceViewModel for Koin, resolving both constructor arguments from the given
 * scope by the types the constructor expects.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.performance.PerformanceViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PerformanceViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return PerformanceViewModel(scope.get(), scope.get())
    }

}
