package com.selvario.auth.repository

import com.selvario.network.socket.LoginSocketManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json

class AuthLiveRepository(
    private val socket: LoginSocketManager,
    private val ioDispatcher: CoroutineDispatcher
) {
    private val event: String = "fetchLogin"
    val json = Json {
        // Fields in the payload that the target class lacks are skipped instead of failing
        // decoding.
        ignoreUnknownKeys = true
    }


}
