/*
 * Builds a ChapterTestViewModel for Koin from a ContentRepository and a SavedStateHandle, both
 * resolved from the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.test.viewmodel.ChapterTestViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ChapterTestViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Any parameters given at injection are ignored. Each call constructs a new view model rather
     * than reusing an earlier one.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ChapterTestViewModel(
            repository = scope.get<ContentRepository>(),
            savedStateHandle = scope.get<SavedStateHandle>(),
        )
    }
}
