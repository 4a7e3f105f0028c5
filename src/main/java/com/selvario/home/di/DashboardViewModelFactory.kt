/*
 * Builds the DashboardViewModel by resolving six dependencies from the Koin scope handed to invoke
 * and passing them to its constructor positionally. The explicit type on each get() fixes what is
 * looked up, so the argument order here must track the constructor's parameter order.
 */
package com.selvario.home.di

import androidx.lifecycle.ViewModel
import com.selvario.constant.PrefAction
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import com.selvario.home.repository.ContentRepository
import com.selvario.home.repository.HomeRepository
import com.selvario.home.repository.HomeZoomLiveRepository
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.video.data.VideoStateManager
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DashboardViewModelFactory : Function2<Scope, ParametersHolder, ViewModel>{
    override fun invoke(scope: Scope, parameters: ParametersHolder): ViewModel {
        return DashboardViewModel(
            scope.get<SLocalStoreRepository>(),
            scope.get<HomeRepository>(),
            scope.get<ContentRepository>(),
            scope.get<VideoStateManager>(),
            scope.get<HomeZoomLiveRepository>(),
            scope.get<PrefAction>()
        )
    }

}
