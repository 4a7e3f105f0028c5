package norderio.videoplayer.util

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.window.WindowState
import java.util.concurrent.ConcurrentHashMap

// This build runs only as the desktop app.
fun isDesktop(): Boolean = true

fun isMacOS(): Boolean = System.getProperty("os.name").lowercase().contains("mac")

// The app window's state; the player switches it to fullscreen and back.
val LocalWindowState = staticCompositionLocalOf { WindowState() }

// Players by the video id of their VideoDetails, so a video's decoder and segment cache can be
// freed before another video opens.
internal val playersByVideoId = ConcurrentHashMap<String, DesktopVideoPlayer>()

fun releaseCache(videoId: String?) {
    playersByVideoId.remove(videoId ?: return)?.release()
}
