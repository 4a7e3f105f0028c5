/*
 * Manages the main Socket.IO connection, identified by clientId, apptoken and token in the query.
 * connectSocket opens a websocket-only socket that reconnects on its own, and on, emit, off and
 * disconnect act on that socket, throwing until it is set.
 */
package com.selvario.network.di

import com.selvario.constant.NetworkConstant
import com.selvario.network.socket.SocketManager
import io.socket.client.IO
import io.socket.client.Socket

class SocketManagerDesktop : SocketManager {

    private lateinit var socket: Socket

    private fun connect(
        clientId: String,
        appToken: String,
        token: String,
    ) {
        try {
            val options = IO.Options().apply {
                query = "clientId=$clientId&apptoken=$appToken&token=$token"
                reconnection = true
                transports = arrayOf("websocket")
                reconnectionDelay = 5000
                // Reconnect attempts are 5000 ms apart, and each connection attempt times out
                // after 10000 ms.
                timeout = 10000
            }

            socket = IO.socket(NetworkConstant.WEB_URL, options)


            socket.on(Socket.EVENT_CONNECT) {
            }

            socket.on(Socket.EVENT_DISCONNECT) {
            }

            socket.on(Socket.EVENT_CONNECT_ERROR) {
            }

            socket.connect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun connectSocket(clientId: String, appToken: String, token: String) {
        connect(clientId, appToken, token)
    }

    override fun on(eventName: String, listener: (String) -> Unit) {
        // The listener gets the first event argument's toString, or "null" when there are none.
        socket.on(eventName) { args ->
            listener(args.firstOrNull().toString())
        }
    }

    override fun emit(eventName: String, data: String) {
        socket.emit(eventName, data)
    }

    override fun off(eventName: String) {
        socket.off(eventName)
    }

    override fun disconnect() {
        socket.disconnect()
    }
}
