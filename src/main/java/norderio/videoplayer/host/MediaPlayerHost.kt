/*
 * Each control method writes a Compose state field of playerState and calls no player directly.
 * One event listener and one error listener are kept, and setting either again replaces the
 * previous one. isPlaying is derived from the pause and dispose flags.
 */
package norderio.videoplayer.host

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import norderio.videoplayer.model.PlayerSpeed
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoDetails

/**
 * What VideoPlayerComposable plays and the state of its controls. The app keeps the host, pauses
 * or disposes it, and listens to its events and errors.
 */
class MediaPlayerHost(
    mediaUrl: String,
    val videoDetails: VideoDetails = VideoDetails(null),
    initialVideoFitMode: ScreenResize = ScreenResize.FIT,
    val headers: Map<String, String>? = null,
    val drmConfig: DrmConfig? = null,
) {
    /**
     * Same host with the fit mode as second argument; drmConfig stays null.
     */
    constructor(mediaUrl: String, screenResize: ScreenResize, videoDetails: VideoDetails, headers: Map<String, String>?) :
        this(mediaUrl, videoDetails, screenResize, headers)

    val url = mediaUrl
    val playerState = MediaPlayerState(initialVideoFitMode)

    /**
     * Default no-op, so events sent before setOnEvent are dropped.
     */
    private var onEvent: (MediaPlayerEvent) -> Unit = {}
    private var onError: (MediaPlayerError) -> Unit = {}

    /**
     * Stays false after dispose, even if play later clears isPaused.
     */
    val isPlaying: Boolean get() = !playerState.isPaused.value && !playerState.isDisposed.value

    fun setOnEvent(listener: (MediaPlayerEvent) -> Unit) { onEvent = listener }
    fun setOnError(listener: (MediaPlayerError) -> Unit) { onError = listener }
    /**
     * Lets code in this module pass errors on to the app's listener.
     */
    internal fun reportError(error: MediaPlayerError) = onError(error)

    fun pause() { playerState.isPaused.value = true }
    fun play() { playerState.isPaused.value = false }
    fun togglePlayPause() { playerState.isPaused.value = !playerState.isPaused.value }

    /**
     * Only records the target in seconds; nothing in this class clears seekToTime.
     */
    fun seekTo(seconds: Float) { playerState.seekToTime.value = seconds }
    fun setSpeed(speed: PlayerSpeed) { playerState.speed.value = speed }
    fun toggleMute() { playerState.isMuted.value = !playerState.isMuted.value }

    /**
     * Records the new mode, then tells the event listener, even when the mode is unchanged.
     */
    fun toggleFullscreen(isFullScreen: Boolean) {
        playerState.isFullScreen.value = isFullScreen
        onEvent(MediaPlayerEvent.FullScreenChange(isFullScreen))
    }

    // Takes the player off screen, which stops playback and frees its decoder.
    fun dispose() {
        // No method of the host clears isDisposed again.
        playerState.isPaused.value = true
        playerState.isDisposed.value = true
    }
}

/**
 * Observable state behind the host's controls: starts unpaused, buffering, unmuted and at normal
 * speed.
 */
class MediaPlayerState(fitMode: ScreenResize) {
    val isPaused = mutableStateOf(false)
    val isBuffering = mutableStateOf(true)
    val isMuted = mutableStateOf(false)
    val isFullScreen = mutableStateOf(false)
    val isSliding = mutableStateOf(false)
    val isDisposed = mutableStateOf(false)
    val totalTime = mutableIntStateOf(0)
    val currentTime = mutableIntStateOf(0)
    /**
     * Null means no seek is pending; seekTo sets it.
     */
    val seekToTime = mutableStateOf<Float?>(null)
    val speed = mutableStateOf(PlayerSpeed.X1)
    val videoFitMode = mutableStateOf(fitMode)
}
