/*
 * Builds a TopicViewModel from a ContentRepository and a SavedStateHandle resolved in the supplied
 * Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.topic.viewmodel.TopicViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TopicViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Lookups happen in argument order, repository before saved state, and a missing
        // definition throws from scope.get.
        return TopicViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
