/*
 * Creates a FullPhotoViewModel for Koin, supplying just the saved-state handle resolved from the
 * scope given to invoke.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FullPhotoViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ViewModel {
        return FullPhotoViewModel(
            savedStateHandle = scope.get()
        )
    }
}
