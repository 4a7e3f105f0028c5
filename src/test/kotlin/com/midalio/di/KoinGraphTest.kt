package com.midalio.di

import androidx.lifecycle.SavedStateHandle
import kotlin.test.Test
import kotlinx.serialization.MissingFieldException
import kotlin.test.assertTrue
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.dsl.koinApplication

class KoinGraphTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        val koin = koinApplication { modules(appModules()) }.koin
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        assertTrue(definitions.isNotEmpty())
        definitions.forEach { definition ->
            // Fails with the definition's name when one of its dependencies is not declared; a view model's
            // SavedStateHandle comes from its navigation entry, as koinViewModel() hands it in.
            // A view model that reads its route's arguments gets past every injected dependency first.
            runCatching { koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf(SavedStateHandle()) } }
                .onFailure { e -> if (generateSequence(e) { it.cause }.none { it is MissingFieldException }) throw e }
        }
        koin.close()
    }
}
