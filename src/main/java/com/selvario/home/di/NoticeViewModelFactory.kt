/*
 * Builds a NoticeViewModel whose only dependency is the SavedStateHandle resolved from the Koin
 * scope passed in.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.ui.notice.NoticeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NoticeViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // No repository is looked up and params is unused.
        return NoticeViewModel(
            scope.get<SavedStateHandle>()
        )
    }
}
