/*
 * Manages the login Socket.IO connection. connectSocket opens a websocket-only socket that
 * reconnects on its own and reports its state through onStatus. on, emit, off and disconnect then
 * act on that socket, and they throw until connectSocket has set the lateinit field.
 */
package com.selvario.network.di

import com.selvario.constant.NetworkConstant
import com.selvario.network.socket.LoginSocketManager
import io.socket.client.IO
import io.socket.client.Socket

class LoginSocketManagerDesktop : LoginSocketManager {

    private lateinit var socket: Socket

    private fun connect(appToken: String, onStatus: (Boolean) -> Unit) {
        try {
            val options = IO.Options().apply {
                query = "apptoken=$appToken&token=YOUR_LOGIN_SOCKET_TOKEN"
                reconnection = true
                transports = arrayOf("websocket")
                reconnectionDelay = 5000
                timeout = 10000
            }

            socket = IO.socket(NetworkConstant.WEB_URL, options)

            // onStatus can fire many times: true on every connect, and false on each disconnect or
            // failed attempt while reconnection retries.
            socket.on(Socket.EVENT_CONNECT) {
                onStatus(true)
            }

            socket.on(Socket.EVENT_DISCONNECT) {
                onStatus(false)
            }

            socket.on(Socket.EVENT_CONNECT_ERROR) {
                onStatus(false)
            }

            socket.connect()
        } catch (e: Exception) {
            onStatus(false)
            e.printStackTrace()
        }
    }

    override fun connectSocket(appToken: String, onStatus: (Boolean) -> Unit) {
        connect(appToken, onStatus)
    }

    override fun on(eventName: String, listener: (String) -> Unit) {
        // Only the first event argument reaches the listener, as a string; with no arguments it
        // receives "null".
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
