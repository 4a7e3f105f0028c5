/*
 * A Koin module that supplies one shared Timer wherever ITimer is requested.
 */
package com.selvario.common.handler.time

import org.koin.dsl.module

val timerModule = module {
    single<ITimer> { Timer() }
}
