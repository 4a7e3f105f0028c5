/*
 * Builds a CategoriesFirstViewModel from a ContentRepository and a SavedStateHandle resolved in
 * the given Koin scope, ignoring params.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.first.viewmodel.CategoriesFirstViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CategoriesFirstViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Each invoke makes a new instance, and scope.get throws if either type has no definition.
        return CategoriesFirstViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
