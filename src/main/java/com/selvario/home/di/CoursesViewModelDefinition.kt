/*
 * Builds a CoursesViewModel for Koin, and its only dependency is a ContentRepository resolved from
 * the given scope.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.courses.CoursesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CoursesViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * Needs no saved state and reads no parameters. A missing ContentRepository definition makes
     * scope.get throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return CoursesViewModel(
            contentRepository = scope.get<ContentRepository>()
        )
    }
}
