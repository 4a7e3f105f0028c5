/*
 * Starts the socket connection as soon as the home view model is created, using the student id and
 * token read from local storage. If either value is missing, no connection is attempted.
 */
package com.selvario.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.socket.SocketManager

import kotlinx.coroutines.launch

class HomeViewModel(
    private val socketManager: SocketManager,
    private val localStorage: SLocalStoreRepository
) : ViewModel() {
    init {
        connectSocket()
    }

    private fun connectSocket() {
        // Because this runs in viewModelScope, the coroutine is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            val studentId = localStorage.getDataSync("studentId")
            val token = localStorage.getDataSync("token")

            if (studentId != null && token != null) {
                socketManager.connectSocket(
                    studentId,
                    "YOUR_APP_ID",
                    token
                )
            }
        }
    }
}
