/*
 * Builds a FullDescriptionViewModel for Koin from a single dependency looked up in the given scope
 * by its expected type.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FullDescriptionViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return FullDescriptionViewModel(scope.get())
    }

}
