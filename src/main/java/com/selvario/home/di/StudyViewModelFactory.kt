/*
 * Creates a StudyViewModel with one repository resolved from the Koin scope, its type inferred
 * from the parameter named repository.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.study.viewmodel.StudyViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class StudyViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return StudyViewModel(
            repository = scope.get()
        )
    }
}
