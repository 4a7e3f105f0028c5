/*
 * Shares one auth-failure flag through a StateFlow, where null means no failure and true means a
 * failure has happened.
 */
package com.selvario.network.di

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object AuthManager {
    private val _authEvent = MutableStateFlow<Boolean?>(null)
    val authEvent = _authEvent.asStateFlow()

    /**
     * A StateFlow does not re-emit an equal value, so call reset first if a repeated failure must
     * notify collectors again.
     */
    suspend fun triggerAuthFailure() {
        _authEvent.emit(true)
    }

    suspend fun reset() {
        _authEvent.emit(null)
    }
}
