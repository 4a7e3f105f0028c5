/*
 * Creates a ChapterWithVideosViewModel on each call, resolving its repository, video state manager
 * and saved handle from the given Koin scope.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChapterWithVideosViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChapterWithVideosViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // The lookups run in argument order, and the first one Koin cannot resolve throws before
        // the view model is built.
        return ChapterWithVideosViewModel(
            repository = scope.get(),
            videoStateManager = scope.get(),
            handle = scope.get()
        )
    }
}
