package com.selvario.network.socket

/**
 * The student's socket.io connection (live-class pushes); SocketManagerDesktop implements it.
 */
interface SocketManager {
    fun connectSocket(clientId: String, appToken: String, token: String)
    fun on(eventName: String, listener: (String) -> Unit)
    fun emit(eventName: String, data: String)
    fun off(eventName: String)
    fun disconnect()
}
