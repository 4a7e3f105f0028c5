/*
 * Builds a LawsViewModel for Koin, and its only dependency is a ContentRepository looked up in the
 * given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.laws.LawsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class LawsViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Reads no parameters and no saved state. If ContentRepository is unresolvable, scope.get
     * throws and no view model is created.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return LawsViewModel(
            contentRepository = scope.get<ContentRepository>()
        )
    }
}
