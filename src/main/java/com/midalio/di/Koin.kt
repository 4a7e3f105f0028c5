/*
 * Lists every dependency module the program defines, and initKoin starts the global Koin context
 * with that list. socketModule and loginSocketModule are functions, so they run again on each call
 * of appModules, while the other entries are fixed values.
 */
package com.midalio.di

import com.selvario.auth.di.authModule
import com.selvario.common.encrypter.randomNumberGeneratorModule
import com.selvario.common.encrypter.simpleRModule
import com.selvario.common.handler.exception.exceptionHandlerModule
import com.selvario.common.handler.time.timerModule
import com.selvario.constant.di.prefActionModule
import com.selvario.home.di.homeModule
import com.selvario.home.di.homeViewModelModule
import com.selvario.localstorage.di.localStoreModule
import com.selvario.network.di.loginSocketModule
import com.selvario.network.di.networkModule
import com.selvario.network.di.socketModule
import com.selvario.status.di.coroutineModule
import com.selvario.status.di.statusModule
import com.selvario.status.di.statusViewModelModule
import com.selvario.video.di.videoViewModelModule
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.module.Module

// Every module of the program, in one list so that tests can check the graph.
fun appModules(): List<Module> = listOf(
    networkModule,
    localStoreModule,
    prefActionModule,
    exceptionHandlerModule,
    socketModule(),
    loginSocketModule(),
    coroutineModule,
    timerModule,
    randomNumberGeneratorModule,
    simpleRModule,
    statusModule,
    statusViewModelModule,
    authModule,
    homeModule,
    homeViewModelModule,
    videoViewModelModule,
)

/**
 * Koin refuses a second start while a context is running, so this belongs once at start-up, before
 * anything resolves a dependency.
 */
fun initKoin(): KoinApplication = startKoin { modules(appModules()) }
