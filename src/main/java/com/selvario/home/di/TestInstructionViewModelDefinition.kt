/*
 * Builds a TestInstructionViewModel for Koin from a ContentRepository and a SavedStateHandle, both
 * looked up in the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TestInstructionViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters holder is never read. Each invocation resolves both dependencies again and
     * constructs a new view model.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return TestInstructionViewModel(
            repository = scope.get<ContentRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>(),
        )
    }
}
