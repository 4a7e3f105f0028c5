/*
 * Builds a CompleteSetViewModel from a ContentRepository and a SavedStateHandle looked up in the
 * given Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.testlist.viewmodel.CompleteSetViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CompleteSetViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Arguments are resolved left to right, repository first, and a failed lookup throws
        // before the view model is made.
        return CompleteSetViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
