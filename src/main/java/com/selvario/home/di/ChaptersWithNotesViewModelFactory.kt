/*
 * Creates a ChaptersWithNotesViewModel from the content repository and saved-state handle found in
 * the Koin scope passed to invoke.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.categories.newsecond.viewmodel.ChaptersWithNotesViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ChaptersWithNotesViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        // Named arguments let each get() infer the type it asks the scope for.
        return ChaptersWithNotesViewModel(
            contentRepository = scope.get(),
            savedStateHandle = scope.get()
        )
    }
}
