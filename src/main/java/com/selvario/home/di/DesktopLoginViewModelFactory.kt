/*
 * Builds a DesktopLoginViewModel with an AuthRepository resolved from the Koin scope passed to
 * invoke.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel

import com.selvario.auth.repository.AuthRepository
import com.selvario.home.ui.desktoplogin.DesktopLoginViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DesktopLoginViewModel takes AuthRepository from com.selvario.auth and needs no
 * SavedStateHandle.
 */
class DesktopLoginViewModelFactory : (Scope, ParametersHolder) -> ViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        // Only one lookup is made and params goes unused; without an AuthRepository definition in
        // scope, scope.get throws.
        return DesktopLoginViewModel(scope.get<AuthRepository>())
    }
}
