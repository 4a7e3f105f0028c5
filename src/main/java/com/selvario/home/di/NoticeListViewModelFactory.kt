/*
 * Builds a NoticeListViewModel from a HomeRepository rather than a ContentRepository, plus a
 * SavedStateHandle, both taken from the given Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.HomeRepository
import com.selvario.home.ui.noticelist.NoticeListViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NoticeListViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Every invoke yields a fresh instance, and the params holder is not consulted.
        return NoticeListViewModel(
            scope.get<HomeRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
