package com.selvario.auth.repository

import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.network.socket.LoginSocketManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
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

    /**
     * The desktop QR sign-in (LoginScreen): on every (re)connect the login socket announces the QR's
     * socketOn under [event]; the sign-in that the account holder approves for it arrives on the same
     * event. Leaving the screen closes the socket.
     */
    fun fetchLogin(socketOn: String): Flow<LoginResponseWrapper> = callbackFlow {
        socket.connectSocket(socketOn) { connected -> if (connected) socket.emit(event, socketOn) }
        socket.on(event) { data ->
            runCatching { json.decodeFromString(LoginResponseWrapper.serializer(), data) }.onSuccess { trySend(it) }
        }
        awaitClose {
            socket.off(event)
            socket.disconnect()
        }
    }.flowOn(ioDispatcher)

}
