package com.selvario.network.socket

/**
 * The socket.io connection of the sign-in screens, reporting its state; LoginSocketManagerDesktop implements it.
 */
interface LoginSocketManager {
    fun connectSocket(appToken: String, onStatus: (Boolean) -> Unit)
    fun on(eventName: String, listener: (String) -> Unit)
    fun emit(eventName: String, data: String)
    fun off(eventName: String)
    fun disconnect()
}
