/*
 * Builds a LiveTestViewModel from three scope lookups: a ContentRepository, an ITimer and a
 * SavedStateHandle, ignoring params.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.common.handler.time.ITimer
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.test.viewmodel.LiveTestViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LiveTestViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Arguments follow the constructor order of repository, timer, then saved state, and a
        // type missing from the scope makes scope.get throw.
        return LiveTestViewModel(
            scope.get<ContentRepository>(),
            scope.get<ITimer>(),
            scope.get<SavedStateHandle>()
        )
    }
}
