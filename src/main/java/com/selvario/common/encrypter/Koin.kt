/*
 * Koin modules registering RandomNumberGenerator and SimpleR as singletons, so their injection
 * sites share one instance.
 */
package com.selvario.common.encrypter

import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

val randomNumberGeneratorModule = module {
    // Numbers are drawn once in the constructor, so every injection gets the same pair.
    singleOf(::RandomNumberGenerator)
}

val simpleRModule = module {
    singleOf(::SimpleR)
}
