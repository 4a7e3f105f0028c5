/*
 * Builds a CategoryWiseLawsViewModel for Koin, taking both its ContentRepository and its
 * SavedStateHandle from the scope that Koin passes in.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.lawscategory.CategoryWiseLawsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CategoryWiseLawsViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters argument is never read. If either dependency cannot be resolved, scope.get
     * throws before the view model is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return CategoryWiseLawsViewModel(
            contentRepository = scope.get<ContentRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>(),
        )
    }
}
