/*
 * Runs the start-up status check and sends a new token to the service, both as cold flows on the
 * injected dispatcher. statusRequest reads the stored token first, so the network call is made
 * only when one exists. It then maps the call's final result to a screen event.
 */
package com.selvario.status

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.NotificationCountResetResponse
import com.selvario.network.ApiPath
import com.selvario.network.ServiceRepository
import com.selvario.network.TokenArgs
import com.selvario.network.apiresult.ResponseStatus
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last

/**
 * Decides the first screen: no stored token -> auth; else the service's status answer (home). A refused token
 * emits nothing: its 401 already ends the session through AuthManager, which opens auth.
 */
class StatusRepository(
    client: HttpClient,
    private val localStorage: SLocalStoreRepository,
    ioDispatcher: CoroutineDispatcher
) : ServiceRepository(client, ioDispatcher, ExceptionHandler()) {

    fun statusRequest(): Flow<StatusResponseEvent> = flow {
        if (localStorage.getDataSync("token").isNullOrEmpty()) {
            emit(StatusResponseEvent.OnGoAuthScreen)
            return@flow
        }
        // last() waits for the post flow to finish and keeps only its final emission, so any
        // earlier states it emits are skipped.
        val result = postJson<NotificationCountResetResponse>(ApiPath.statusRequest).last()
        if (result is ResponseStatus.Error && result.statusCode == 401) return@flow
        emit(
            when {
                // Any result other than Success, apart from the 401 handled above, leads to
                // GotError.
                result is ResponseStatus.Success -> StatusResponseEvent.OnGoHomeScreen
                else -> StatusResponseEvent.GotError
            }
        )
    }.flowOn(dispatcher)

    /**
     * Returns the service call's flow as it is, so the caller's collection is what sends the
     * request.
     */
    fun sendNewToken(token: String): Flow<ResponseStatus<NotificationCountResetResponse>> =
        postJson(ApiPath.sendNewToken, TokenArgs(token))
}
