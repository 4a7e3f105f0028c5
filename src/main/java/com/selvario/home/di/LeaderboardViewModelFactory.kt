/*
 * Builds a LeaderboardViewModel for Koin; each of its two constructor arguments is looked up in
 * the given scope by inferred type.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LeaderboardViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return LeaderboardViewModel(
            scope.get(),
            scope.get()
        )
    }

}
