/*
 * Builds a CategoriesThirdViewModel for Koin, resolving each of its two constructor arguments from
 * the given scope by expected type.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CategoriesThirdViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // Each invocation constructs a new instance.
        return CategoriesThirdViewModel(
            scope.get(),
            scope.get()
        )
    }

}
