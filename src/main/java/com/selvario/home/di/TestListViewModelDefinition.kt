/*
 * Builds a TestListViewModel for Koin, taking a ContentRepository and a SavedStateHandle from the
 * scope that is passed in.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.testlist.viewmodel.TestListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TestListViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Ignores the parameters argument. If either dependency is missing from the scope, scope.get
     * throws before construction.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return TestListViewModel(
            contentRepository = scope.get<ContentRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>()
        )
    }
}
