/*
 * Checks ConnectivityStatusView's banner timing on a hand-stepped clock. The banner stays hidden
 * while connected from the start, the offline banner appears only after a short delay, and a
 * Connected banner shows on recovery and then goes away.
 */
package com.selvario.components.internet

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import norderio.network.connectivitymonitor.ConnectivityStatus

@OptIn(ExperimentalTestApi::class)
class ConnectivityStatusViewTest {
    @Test
    fun bannerShowsOfflineThenBriefConnectedOnRecovery() = runComposeUiTest {
        // With autoAdvance off, every delay is stepped by hand with advanceTimeBy.
        mainClock.autoAdvance = false
        var status by mutableStateOf(ConnectivityStatus.CONNECTED)
        setContent { ConnectivityStatusView(status) }
        mainClock.advanceTimeBy(1_000)
        onNodeWithText("Connected").assertDoesNotExist()

        status = ConnectivityStatus.NOT_CONNECTED
        mainClock.advanceTimeBy(200)
        // 200 ms after the loss the banner is not up yet. By 1.2 s it is.
        onNodeWithText("No Internet Connection").assertDoesNotExist()
        mainClock.advanceTimeBy(1_000)
        onNodeWithText("No Internet Connection").assertExists()

        status = ConnectivityStatus.CONNECTED
        mainClock.advanceTimeBy(2_000)
        onNodeWithText("Connected").assertExists()
        mainClock.advanceTimeBy(2_000)
        // Connected shows within 2 s of recovery and is gone by 4 s.
        onNodeWithText("Connected").assertDoesNotExist()
    }
}
