/*
 * Builds a HomeViewModel for Koin from a SocketManager and an SLocalStoreRepository taken from the
 * given scope, and uses no repository from this module's repository package.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.viewmodel.HomeViewModel
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.socket.SocketManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HomeViewModelDefinition : (Scope, ParametersHolder) -> ViewModel {
    /**
     * The parameters argument is ignored. Each invocation creates a new view model that shares
     * whatever SocketManager instance the scope hands back.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return HomeViewModel(
            socketManager = scope.get<SocketManager>(),
            localStorage = scope.get<SLocalStoreRepository>()
        )
    }

}
