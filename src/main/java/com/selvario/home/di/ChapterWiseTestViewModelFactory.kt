/*
 * Builds a ChapterWiseTestViewModel, resolving its ContentRepository and SavedStateHandle from the
 * supplied Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.testlist.viewmodel.ChapterWiseTestViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChapterWiseTestViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The params holder is never read, so values passed as parameters do not reach the view model.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return ChapterWiseTestViewModel(
            scope.get<ContentRepository>(),
            scope.get<SavedStateHandle>()
        )
    }
}
