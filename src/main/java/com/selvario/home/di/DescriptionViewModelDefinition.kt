/*
 * Builds a DescriptionViewModel for Koin from a StoreRepository, a ContentRepository and a
 * SavedStateHandle, all three resolved from the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.description.viewmodel.DescriptionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DescriptionViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // The third argument is passed by position, so it must stay after the two named
        // repositories and match the constructor's third parameter.
        return DescriptionViewModel(
            repository = scope.get<StoreRepository>(),
            contentRepository = scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
