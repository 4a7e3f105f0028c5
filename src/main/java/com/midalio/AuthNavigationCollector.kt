package com.midalio

import androidx.navigation.NavHostController
import com.selvario.auth.AuthGraph
import com.selvario.constant.PrefAction
import com.selvario.network.di.AuthManager
import com.selvario.network.socket.SocketManager
import kotlinx.coroutines.flow.FlowCollector

internal class AuthNavigationCollector(
    private val navController: NavHostController,
    private val prefAction: PrefAction,
    private val socketManager: SocketManager
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // Only true navigates; false and null are ignored. The refused session ends as signing out
        // does (ProfileViewModel.signOut), then popUpTo(0) clears the whole back stack.
        if (value == true) {
            prefAction.signOutPreferences()
            runCatching { socketManager.disconnect() }
            navController.navigate(route = AuthGraph) {
                popUpTo(0)
            }
            AuthManager.reset()
        }
    }
}
