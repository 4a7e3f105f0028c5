package com.midalio

import androidx.navigation.NavHostController
import com.selvario.auth.AuthGraph
import com.selvario.network.di.AuthManager
import kotlinx.coroutines.flow.FlowCollector

internal class AuthNavigationCollector(
    private val navController: NavHostController
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // Only true navigates; false and null are ignored. popUpTo(0) clears the whole back stack.
        if (value == true) {
            navController.navigate(route = AuthGraph) {
                popUpTo(0)
            }
            AuthManager.reset()
        }
    }
}
