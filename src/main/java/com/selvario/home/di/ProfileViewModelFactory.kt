/*
 * Builds a ProfileViewModel for Koin, resolving all three constructor arguments from the given
 * scope by the types the constructor expects.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfileViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ProfileViewModel(scope.get(), scope.get(), scope.get())
    }

}
