package norderio.videoplayer.host

// Events a MediaPlayerHost reports to setOnEvent.
sealed class MediaPlayerEvent {
    data class FullScreenChange(val isFullScreen: Boolean) : MediaPlayerEvent()
}
