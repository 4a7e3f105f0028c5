/*
 * Decides which start screen the app should show and whether the device passes its security check,
 * and publishes both as state flows for the UI. initializeApp starts connectivity monitoring,
 * subscribes to push topics, then runs checkAppStatus, which gives an available update priority
 * over the repository's status events. retryStatusCheck reruns that check. startSecurityCheck
 * turns the callback-based securityCheck into a flow whose result lands in securityCheckState, and
 * sendNewToken passes a token to the repository.
 */
package com.selvario.status

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import norderio.network.connectivitymonitor.ConnectivityMonitor
import norderio.network.connectivitymonitor.ConnectivityStatus
import com.midalio.SecurityCheckResult
import com.selvario.common.handler.devicedetails.deviceDetails
import com.selvario.common.service.FirebaseSubscribeTopic
import com.selvario.common.validator.isUpdateAvailable
import com.selvario.common.validator.securityCheck
import com.selvario.localstorage.SLocalStoreRepository
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StatusViewModel(
    private val statusRepository: StatusRepository,
    private val localStorage: SLocalStoreRepository
) : ViewModel() {
    /**
     * Null means no screen has been chosen yet.
     */
    private val _status = MutableStateFlow<StatusResponseEvent?>(null)
    val status: StateFlow<StatusResponseEvent?> = _status

    /**
     * Stays null until startSecurityCheck receives a result.
     */
    private val _securityCheckState = MutableStateFlow<SecurityCheckResult?>(null)
    val securityCheckState: StateFlow<SecurityCheckResult?> = _securityCheckState

    /**
     * Tracks only the job launched by initializeApp.
     */
    private var currentJob: Job? = null

    val connectivityMonitor =
        ConnectivityMonitor.instance

    val connectivityStatus: StateFlow<ConnectivityStatus> =
        connectivityMonitor.status

    fun initializeApp() {
        // Cancelling the earlier run keeps repeated calls from running two status checks that both
        // write _status.
        currentJob?.cancel()

        //start internet connection check
        connectivityMonitor.startMonitoring()
        //start app status check
        currentJob = viewModelScope.launch {
            // Both subscriptions run in order inside the coroutine, so checkAppStatus starts only
            // after they return.
            FirebaseSubscribeTopic.subscribeAllDevicesLoggedInORLoggedOut()
            FirebaseSubscribeTopic.subscribeToDeviceId(deviceDetails.deviceId)
            checkAppStatus()
        }
    }

    private suspend fun checkAppStatus() {
        // If an update is available, the repository is not queried at all.
        if (isUpdateAvailable()) {
            _status.value = StatusResponseEvent.OnGoUpdateAvailableScreen
        } else {
            statusRepository
                .statusRequest()
                .collect { event ->
                    when (event) {
                        is StatusResponseEvent.OnGoAuthScreen -> {
                            _status.value = StatusResponseEvent.OnGoAuthScreen
                        }

                        is StatusResponseEvent.OnGoHomeScreen -> {
                            _status.value = StatusResponseEvent.OnGoHomeScreen
                        }

                        is StatusResponseEvent.OnGoSecurityScreen -> {
                            _status.value = StatusResponseEvent.OnGoSecurityScreen
                        }

                        is StatusResponseEvent.OnGoSplashScreen -> {
                            _status.value = StatusResponseEvent.OnGoSplashScreen
                        }

                        is StatusResponseEvent.GotError -> {
                            _status.value = StatusResponseEvent.GotError
                        }

                        is StatusResponseEvent.NoInternetConnectionScreen -> {}
                        StatusResponseEvent.OnGoUpdateAvailableScreen -> {}
                    }
                }
        }
    }

    fun retryStatusCheck() {
        viewModelScope.launch {
            // StateFlow skips a value equal to the current one. Resetting to null first lets
            // observers see the same object event again, for example GotError followed by
            // GotError.
            _status.value = null
            delay(300)
            checkAppStatus()
        }
    }


    /**
     * Each call starts a new collector, and the latest result overwrites securityCheckState.
     */
    fun startSecurityCheck() {
        viewModelScope.launch {
            runSecurityCheck()
                .collect { checkResult ->
                    _securityCheckState.value = checkResult
                }
        }
    }

    private fun runSecurityCheck(): Flow<SecurityCheckResult> {
        return callbackFlow {
            // the listed numbers skip the device security check
            if (localStorage.getDataSync("phoneNumber") != "9800000001" && localStorage.getDataSync("phoneNumber") != "9800000002") {
                // A true result becomes Granted and false becomes Denied. close then ends the
                // flow, so the collector in startSecurityCheck finishes.
                securityCheck { result ->
                    val sendResult = trySend(
                        if (result) SecurityCheckResult.Granted else SecurityCheckResult.Denied
                    )
                    if (sendResult.isFailure) {
                        sendResult.exceptionOrNull()
                        cancel()
                    }
                    close()
                }
            } else {
                trySend(SecurityCheckResult.Granted)
            }

            // Keeps the producer alive until the channel is closed or the collector is cancelled.
            awaitClose {}
        }
    }

    fun sendNewToken(token: String) {
        viewModelScope.launch {
           val result = statusRepository.sendNewToken(token)
            // The empty collect only runs the repository flow, and every emitted value is
            // discarded.
            result.collect { }
        }
    }
}
