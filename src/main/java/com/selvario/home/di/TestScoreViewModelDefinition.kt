/*
 * Builds a TestScoreViewModel for Koin from a ContentRepository and a SavedStateHandle, both
 * resolved from the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.score.viewmodel.TestScoreViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TestScoreViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters argument is unused. Each call yields a new view model built from whatever
     * instances the scope currently resolves.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return TestScoreViewModel(
            repository = scope.get<ContentRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>()
        )
    }
}
