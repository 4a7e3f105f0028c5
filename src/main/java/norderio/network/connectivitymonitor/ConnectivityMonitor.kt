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
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Whether the app can reach its service. A desktop has no Wi-Fi/cellular distinction to report,
 * so it reports CONNECTED or NOT_CONNECTED; DETERMINING is the state before the first check.
 */
enum class ConnectivityStatus {
    DETERMINING,
    CONNECTED,
    CONNECTED_VIA_WIFI,
    CONNECTED_VIA_CELLULAR,
    CONNECTED_VIA_WIFI_WITHOUT_INTERNET,
    CONNECTED_VIA_CELLULAR_WITHOUT_INTERNET,
    NOT_CONNECTED,
}

/**
 * Watches reachability: once started, it checks every [intervalMillis] whether a TCP connection to
 * the service (host and port of NetworkConstant.BASE_URL) opens, and publishes the result in
 * [status]. [refresh] checks again at once.
 */
class ConnectivityMonitor internal constructor(
    private val isReachable: suspend () -> Boolean,
    private val intervalMillis: Long = 5_000,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {
    private val _status = MutableStateFlow(ConnectivityStatus.DETERMINING)
    val status: StateFlow<ConnectivityStatus> = _status.asStateFlow()

    private val checking = Mutex()
    private var monitoring: Job? = null

    /** Starts the periodic check; calling it again while it runs does nothing. */
    fun startMonitoring() {
        if (monitoring?.isActive == true) return
        monitoring = scope.launch {
            while (isActive) {
                check()
                delay(intervalMillis)
            }
        }
    }

    /** Checks reachability now, without waiting for the next period. */
    fun refresh() {
        scope.launch { check() }
    }

    private suspend fun check() = checking.withLock {
        val reachable = runCatching { isReachable() }.getOrDefault(false)
        _status.value = if (reachable) ConnectivityStatus.CONNECTED else ConnectivityStatus.NOT_CONNECTED
    }

    companion object {
        private const val TIMEOUT_MILLIS = 3_000

        /** Opens (and closes) a TCP connection to the host and port of [url]. */
        internal fun tcpProbe(url: String): suspend () -> Boolean = {
            val uri = URI(url)
            val port = if (uri.port != -1) uri.port else if (uri.scheme == "https") 443 else 80
            Socket().use { it.connect(InetSocketAddress(uri.host, port), TIMEOUT_MILLIS) }
            true
        }

        val instance: ConnectivityMonitor by lazy { ConnectivityMonitor(tcpProbe(NetworkConstant.BASE_URL)) }

        @JvmName("shared")
        fun getInstance(): ConnectivityMonitor = instance
    }
}
