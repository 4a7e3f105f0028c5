/*
 * Builds a ProfileViewModel exactly as ProfileViewModelFactory does, resolving its three
 * constructor arguments from the given scope by type.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.profile.viewmodel.ProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfileViewModelFactory2 : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return ProfileViewModel(scope.get(), scope.get(), scope.get())
    }

}
