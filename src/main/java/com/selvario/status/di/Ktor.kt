/*
 * Declares Koin modules that provide one shared StatusRepository and a StatusViewModel built
 * through constructor injection.
 */
package com.selvario.status.di

import com.selvario.network.di.AUTH_CLIENT
import com.selvario.status.StatusRepository
import com.selvario.status.StatusViewModel
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.qualifier.named
import org.koin.dsl.module

val statusModule = module {
    single {
        // The dispatcher argument resolves only if coroutineModule is loaded along with this
        // module.
        StatusRepository(
            get(AUTH_CLIENT),
            get(),
            get(named("IODispatcher"))
        )
    }
}

val statusViewModelModule = module {
    viewModelOf(::StatusViewModel)
}
