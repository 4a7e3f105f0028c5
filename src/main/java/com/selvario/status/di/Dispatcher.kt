/*
 * Binds the dispatcher from provideIoDispatcher under the name "IODispatcher".
 */
package com.selvario.status.di

import org.koin.core.qualifier.named
import org.koin.dsl.module

val coroutineModule = module {
    single(named("IODispatcher")) {
        provideIoDispatcher()
    }
}
