/*
 * Builds a PoliciesViewModel for Koin, resolving both constructor arguments from the given scope
 * by the types the constructor expects.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.policies.PoliciesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PoliciesViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return PoliciesViewModel(scope.get(), scope.get())
    }

}
