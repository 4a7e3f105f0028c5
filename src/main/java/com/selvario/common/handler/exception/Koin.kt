/*
 * Registers one shared ExceptionHandler instance with Koin for injection.
 */
package com.selvario.common.handler.exception

import org.koin.dsl.module

val exceptionHandlerModule = module {
    single<ExceptionHandler> { ExceptionHandler() }
}
