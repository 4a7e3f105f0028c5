/*
 * Shows a full-width animated banner for network connectivity: a red "No Internet Connection"
 * banner while offline, and a green "Connected" banner for 2 seconds after recovering. The
 * incoming status is debounced by 500 ms into debouncedStatus, which drives a second effect, the
 * banner colour and the banner text. While offline, that effect calls ConnectivityMonitor refresh
 * every 10 seconds. previousStatus and hasShownConnected together ensure the Connected banner
 * appears only once after each offline spell.
 */
package com.selvario.components.internet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import norderio.network.connectivitymonitor.ConnectivityMonitor
import norderio.network.connectivitymonitor.ConnectivityStatus
import com.selvario.common.handler.event.initiateZoom
import com.selvario.components.text.STextView
import kotlinx.coroutines.delay

@Composable
fun ConnectivityStatusView(
    status: ConnectivityStatus,
    modifier: Modifier = Modifier
) {
    var isVisible by remember { mutableStateOf(false) }
    // Starts at the undebounced initial status, so a first status that is already offline shows
    // the banner at once.
    var debouncedStatus by remember { mutableStateOf(status) }
    // Null until the first effect run, so a first connected status never counts as a recovery.
    var previousStatus by remember { mutableStateOf<ConnectivityStatus?>(null) }
    // Set to false at the start of each offline spell, and true once the Connected banner has
    // shown.
    var hasShownConnected by remember { mutableStateOf(false) }

    val connectedStates = setOf(
        ConnectivityStatus.CONNECTED,
        ConnectivityStatus.CONNECTED_VIA_WIFI,
        ConnectivityStatus.CONNECTED_VIA_CELLULAR
    )
    val disconnectedStates = setOf(
        ConnectivityStatus.NOT_CONNECTED,
        ConnectivityStatus.CONNECTED_VIA_CELLULAR_WITHOUT_INTERNET,
        ConnectivityStatus.CONNECTED_VIA_WIFI_WITHOUT_INTERNET
    )

    // Debounce raw status to avoid flicker
    LaunchedEffect(status) {
        // A new status restarts this effect and cancels the pending delay. A status sent at 0 ms
        // and another at 300 ms means only the second one lands, at 800 ms.
        delay(500)
        debouncedStatus = status
    }

    LaunchedEffect(debouncedStatus) {
        if (debouncedStatus in disconnectedStates) {
            // Always reset everything when going offline
            println("in disconnected State")
            hasShownConnected = false
            isVisible = true // Show offline banner immediately
            // Recorded before the loop below, which runs until the status changes and cancels it.
            previousStatus = debouncedStatus

            // Start 10-second continuous polling loop
            while (debouncedStatus in disconnectedStates) {
                // The loop has no other way out: a change of debouncedStatus cancels this run
                // during the delay.
                delay(10000) // Wait 10 seconds
                ConnectivityMonitor.getInstance().refresh()
            }
        } else if (debouncedStatus in connectedStates) {
            // Only show "Connected" banner if we recovered from disconnected state
            val wasDisconnected = previousStatus in disconnectedStates
            // NOT_CONNECTED then CONNECTED_VIA_WIFI shows the banner. CONNECTED_VIA_WIFI then
            // CONNECTED_VIA_CELLULAR does not, because previousStatus is connected.
            if (wasDisconnected && !hasShownConnected) {
                initiateZoom()
                isVisible = true // Show connected banner
                hasShownConnected = true
                println("in connected State - showing banner")
                // If the status changes within these 2 s, this run is cancelled and the next two
                // lines are skipped.
                delay(2000) // Show for 2 seconds
                isVisible = false
                previousStatus = debouncedStatus // Update previous status
                return@LaunchedEffect
            } else {
                // Already connected or no previous disconnected state - just hide banner
                isVisible = false
                println("in connected State - already connected, skipping banner")
            }
        }
        // A status in neither set reaches only this line, leaving isVisible unchanged.
        previousStatus = debouncedStatus
    }

    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier.fillMaxWidth()
    ) {
        val bgColor = if (debouncedStatus in connectedStates) Color.Green else Color.Red
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(bgColor)
                .padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            STextView(
                text = when {
                    debouncedStatus in disconnectedStates -> "No Internet Connection"
                    debouncedStatus in connectedStates -> "Connected"
                    else -> ""
                },
                color = Color.White
            )
        }
    }
}
