/*
 * Builds a TestTopicViewModel, fetching its ContentRepository and SavedStateHandle from the Koin
 * scope handed to invoke.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.topic.viewmodel.TestTopicViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TestTopicViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Params is ignored, so the view model gets all its input from these two scope lookups.
        return TestTopicViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
