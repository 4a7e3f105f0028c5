/*
 * Builds a ZoomLiveViewModel from just a SavedStateHandle resolved in the Koin scope passed in.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.ui.zoom.viewmodel.ZoomLiveViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ZoomLiveViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // No other dependency is fetched, and params goes unused.
        return ZoomLiveViewModel(scope.get<SavedStateHandle>())
    }
}
