package norderio.network.connectivitymonitor

import com.selvario.constant.NetworkConstant
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One shared monitor: connected while a TCP connection to the service's host opens, checked every 10 s once
 * started and on each refresh.
 */
class ConnectivityMonitor private constructor() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    private val _status = MutableStateFlow(ConnectivityStatus.CONNECTED)
    val status: StateFlow<ConnectivityStatus> = _status.asStateFlow()

    fun startMonitoring() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                check()
                delay(10_000)
            }
        }
    }

    fun refresh() {
        scope.launch { check() }
    }

    private fun check() {
        val uri = URI(NetworkConstant.BASE_URL)
        val port = if (uri.port != -1) uri.port else if (uri.scheme == "https") 443 else 80
        _status.value = try {
            Socket().use { it.connect(InetSocketAddress(uri.host, port), 3_000) }
            ConnectivityStatus.CONNECTED
        } catch (e: Exception) {
            ConnectivityStatus.NOT_CONNECTED
        }
    }

    companion object {
        @get:JvmName("sharedInstance")
        val instance: ConnectivityMonitor by lazy { ConnectivityMonitor() }

        fun getInstance(): ConnectivityMonitor = instance
    }
}
