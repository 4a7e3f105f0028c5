/*
 * Turns the socket's ZOOM_EVENT pushes into a flow of decoded live-class lists. Each collection
 * registers its own listener through the socket manager and decodes every payload with a lenient
 * Json. The listener is removed when the collector stops.
 */
package com.selvario.home.repository

import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.network.ApiPath
import com.selvario.network.socket.SocketManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json

/**
 * Live-class pushes from the socket: each ZOOM_EVENT payload decoded, null when it does not decode.
 */
class HomeZoomLiveRepository(
    private val socketManager: SocketManager,
    private val localStoreRepository: SLocalStoreRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * Keys the model does not declare are skipped instead of failing the decode, so a push with
     * extra fields still yields a value.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun getZoomDataFlow(): Flow<ZoomListResponseWrapper?> = callbackFlow {
        try {
            // trySend does not suspend inside the callback; if the flow's buffer is full, the
            // value is dropped instead of blocking the callback.
            socketManager.on(ApiPath.ZOOM_EVENT) { payload ->
                trySend(runCatching { json.decodeFromString<ZoomListResponseWrapper>(payload) }.getOrNull())
            }
        } catch (e: Exception) {
            // No socket yet (not signed in): no pushes.
            e.printStackTrace()
        }
        // Keeps the flow open until the collector is cancelled, even when registration failed,
        // then unregisters the event. A failure while unregistering is swallowed, so closing never
        // throws.
        awaitClose { runCatching { socketManager.off(ApiPath.ZOOM_EVENT) } }
    }.flowOn(dispatcher)
}
