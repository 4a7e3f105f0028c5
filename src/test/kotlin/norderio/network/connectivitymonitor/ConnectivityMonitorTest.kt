/*
 * Checks that a ConnectivityMonitor's status starts at DETERMINING and then follows its probe: a
 * TCP probe against a loopback socket that is opened, closed and reopened on one port, a lambda
 * probe flipped between checks, and a probe that throws. Every wait has a ten-second limit, so a
 * status that never arrives fails the test instead of hanging it.
 */
package norderio.network.connectivitymonitor

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ConnectivityMonitorTest {
    /**
     * Waits until the status flow emits the expected value and throws a timeout after 10 s.
     */
    private fun ConnectivityMonitor.awaitStatus(expected: ConnectivityStatus) = runBlocking {
        withTimeout(10_000) { status.first { it == expected } }
    }

    @Test
    fun followsWhetherTheServiceAcceptsConnections() {
        // Port 0 lets the system pick a free port; the test never calls accept, so the probe's
        // connections only land in the backlog of 50.
        val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val port = server.localPort
        // With a 60 s interval, the later status changes in this test come from the refresh()
        // calls.
        val monitor = ConnectivityMonitor(ConnectivityMonitor.tcpProbe("http://127.0.0.1:$port/"), intervalMillis = 60_000)
        assertEquals(ConnectivityStatus.DETERMINING, monitor.status.value)

        monitor.startMonitoring()
        monitor.awaitStatus(ConnectivityStatus.CONNECTED)

        server.close()
        monitor.refresh()
        monitor.awaitStatus(ConnectivityStatus.NOT_CONNECTED)

        // Rebinding the port the monitor already probes must bring it back to CONNECTED; use
        // closes this second socket when the block ends.
        ServerSocket(port, 50, InetAddress.getLoopbackAddress()).use {
            monitor.refresh()
            monitor.awaitStatus(ConnectivityStatus.CONNECTED)
        }
    }

    @Test
    fun periodicCheckNoticesALostConnectionWithoutRefresh() {
        var reachable = true
        val monitor = ConnectivityMonitor({ reachable }, intervalMillis = 50)
        monitor.startMonitoring()
        // The second call is deliberate: monitoring started twice must still reach the expected
        // states.
        monitor.startMonitoring()
        monitor.awaitStatus(ConnectivityStatus.CONNECTED)
        // No refresh here, so only the 50 ms periodic check can see that the probe now returns
        // false.
        reachable = false
        monitor.awaitStatus(ConnectivityStatus.NOT_CONNECTED)
    }

    @Test
    fun aFailingProbeCountsAsNotConnected() {
        // The probe throws on every call, and refresh() runs without startMonitoring; the
        // exception must end in NOT_CONNECTED rather than escape.
        val monitor = ConnectivityMonitor({ error("no route to host") })
        monitor.refresh()
        monitor.awaitStatus(ConnectivityStatus.NOT_CONNECTED)
    }
}
