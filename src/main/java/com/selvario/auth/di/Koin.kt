package com.selvario.auth.di

import com.selvario.auth.repository.AuthLiveRepository
import com.selvario.auth.repository.AuthRepository
import com.selvario.network.di.AUTH_CLIENT
import org.koin.core.qualifier.named
import org.koin.dsl.module

val authModule = module {
    single { AuthRepository(get(AUTH_CLIENT), get(), get(named("IODispatcher"))) }
    single { AuthLiveRepository(get(), get(named("IODispatcher"))) }
}
