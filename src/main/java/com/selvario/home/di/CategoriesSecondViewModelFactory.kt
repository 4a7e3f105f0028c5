/*
 * Builds a CategoriesSecondViewModel from a ContentRepository and a SavedStateHandle resolved in
 * the Koin scope passed in.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because it is a function of Scope and ParametersHolder, an instance can be passed wherever such
 * a builder is expected.
 */
class CategoriesSecondViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return CategoriesSecondViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
