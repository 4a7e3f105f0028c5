/*
 * Builds a SubjectiveWiseTestViewModel from a ContentRepository and a SavedStateHandle taken from
 * the given Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SubjectiveWiseTestViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // A new view model comes back on each call, and if the scope lacks either definition,
        // scope.get throws instead.
        return SubjectiveWiseTestViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
