/*
 * Exposes the signed-in student's stored name, phone number, e-mail and picture as state flows
 * read from local storage, and signs the student out. Each field collects its own storage key from
 * construction onward. signOut runs PrefAction's sign-out first, then disconnects the socket, and
 * only then sets isSignedOut, which the screen can watch to leave.
 */
package com.selvario.home.ui.profile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvario.constant.PrefAction
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.network.socket.SocketManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The signed-in student as stored at login, and signing out.
 */
class ProfileViewModel(
    private val localStorage: SLocalStoreRepository,
    private val prefAction: PrefAction,
    private val socketManager: SocketManager
) : ViewModel() {

    /**
     * Eager sharing starts collecting at construction, so values are ready before any screen
     * subscribes. Null means the key is not read yet or has no stored value.
     */
    val fullName: StateFlow<String?> = localStorage.getData("name").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val phoneNumber: StateFlow<String?> = localStorage.getData("phoneNumber").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val email: StateFlow<String?> = localStorage.getData("email").stateIn(viewModelScope, SharingStarted.Eagerly, null)
    val profilePicture: StateFlow<String?> = localStorage.getData("imageUri").stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Starts false and is only ever set to true; nothing here resets it.
     */
    private val _isSignedOut = MutableStateFlow(false)
    val isSignedOut: StateFlow<Boolean> = _isSignedOut.asStateFlow()

    /**
     * Unsubscribes and clears the stored student, closes the home socket, then reports signed out.
     */
    fun signOut() {
        viewModelScope.launch {
            prefAction.signOutPreferences()
            // A failing disconnect is swallowed, so isSignedOut still turns true after the
            // preferences are cleared.
            runCatching { socketManager.disconnect() }
            _isSignedOut.value = true
        }
    }
}
