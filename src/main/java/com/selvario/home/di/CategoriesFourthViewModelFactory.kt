/*
 * Builds a CategoriesFourthViewModel for Koin, resolving each of its two constructor arguments
 * from the given scope by expected type.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.categories.fourth.viewmodel.CategoriesFourthViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CategoriesFourthViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // Each invocation constructs a new instance.
        return CategoriesFourthViewModel(
            scope.get(),
            scope.get()
        )
    }

}
