/*
 * Creates a SolutionListViewModel, fetching its content repository and saved-state handle from the
 * Koin scope each time invoke is called.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SolutionListViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return SolutionListViewModel(
            contentRepository = scope.get(),
            savedStateHandle = scope.get()
        )
    }
}
