/*
 * Builds a StoreViewModel for Koin from a StoreRepository and a ContentRepository, both resolved
 * from the given scope, with no SavedStateHandle.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.StoreRepository
import com.selvario.home.ui.store.viewmodel.StoreViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StoreViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Any parameters are ignored. Each call returns a fresh view model, and a failed lookup of
     * either repository makes scope.get throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return StoreViewModel(
            storeRepository = scope.get<StoreRepository>(),
            contentRepository = scope.get<ContentRepository>(),
        )
    }
}
