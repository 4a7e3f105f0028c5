/*
 * Kinds of player failure; PlaybackError alone carries a details string, the others are
 * singletons.
 */
package norderio.videoplayer.host

// Errors a MediaPlayerHost reports to setOnError.
sealed class MediaPlayerError {
    data object InitializationError : MediaPlayerError()
    data class PlaybackError(val details: String) : MediaPlayerError()
    data object ResourceError : MediaPlayerError()
    data object VlcNotFound : MediaPlayerError()
}
