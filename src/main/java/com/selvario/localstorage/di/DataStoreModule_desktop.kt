/*
 * Registers one shared DesktopLocalStoreRepository as the SLocalStoreRepository for Koin
 * injection.
 */
package com.selvario.localstorage.di

import com.selvario.localstorage.SLocalStoreRepository

import org.koin.core.module.Module
import org.koin.dsl.module

val localStoreModule: Module = module {
    single<SLocalStoreRepository> { DesktopLocalStoreRepository() }
}
