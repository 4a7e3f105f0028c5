package norderio.network.connectivitymonitor

/**
 * Whether the machine reaches the service; the Wi-Fi and cellular kinds are the mobile platforms' and unused on
 * the desktop.
 */
enum class ConnectivityStatus {
    CONNECTED,
    CONNECTED_VIA_WIFI,
    CONNECTED_VIA_CELLULAR,
    NOT_CONNECTED,
    CONNECTED_VIA_CELLULAR_WITHOUT_INTERNET,
    CONNECTED_VIA_WIFI_WITHOUT_INTERNET
}
