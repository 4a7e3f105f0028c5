/*
 * Shows the frames of one DesktopVideoPlayer as a Compose image and passes the host's playback
 * settings to it. CMPPlayer keeps one remembered player and picks a stream URL: a selected
 * quality, the first fetched quality, or the raw URL. It loads that URL, then applies volume,
 * speed and loop before it seeks and plays. Separate effects pass on later pause, volume, speed,
 * loop and seek changes, and the player is released on dispose. Frame, aspect-ratio and stats
 * flows come back as state, and a clickable top-right area toggles VideoStatsOverlay.
 */
package norderio.videoplayer.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import norderio.videoplayer.host.DrmConfig
import norderio.videoplayer.host.DrmType
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.model.PlayerSpeed
import norderio.videoplayer.model.ScreenResize
import norderio.videoplayer.model.VideoDetails

import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.bytedeco.javacv.FFmpegLogCallback

// Silences FFmpeg's native logging once, when the file is loaded
private val ffmpegLogSuppressor = runCatching {
    // Any failure from these native calls is caught by runCatching, so loading this file's class
    // never fails because of them.
    avutil.av_log_set_level(avutil.AV_LOG_QUIET)
    FFmpegLogCallback.set()
}

@Composable
fun VideoStatsOverlay(
    stats: VideoStats,
    modifier: Modifier = Modifier,
    visible: Boolean = true
) {
    // Returns before anything is composed, so a hidden overlay takes up no space.
    if (!visible) return

    Box(
        modifier = modifier
            .padding(8.dp)
            .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(8.dp))
            .padding(12.dp)
    ) {
        // With a target of 30, the rate is green at 28.5 or more, yellow at 24 or more and red
        // below that. A target of zero or less is gray, because otherwise every rate would count
        // as green.
        val fpsColor = when {
            stats.targetFps <= 0f -> Color.Gray
            stats.currentFps >= stats.targetFps * 0.95f -> Color.Green
            stats.currentFps >= stats.targetFps * 0.8f  -> Color.Yellow
            else                                  -> Color.Red
        }

        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // FPS: 29.9 / 30
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(text = "FPS: ",                              color = Color.White, fontSize = 13.sp, fontFamily = FontFamily.Monospace)
                // String.format uses the JVM default locale, so the decimal separator follows that
                // locale.
                Text(text = "%.1f".format(stats.currentFps),   color = fpsColor, fontSize = 13.sp, fontFamily = FontFamily.Monospace, fontWeight = FontWeight.Bold)
                Text(text = " / %.0f".format(stats.targetFps),    color = Color.Gray,  fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            }
            Text(
                text = "Res: ${stats.resolution}",
                color = Color.White, fontSize = 11.sp, fontFamily = FontFamily.Monospace
            )
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(text = "Drop: ",                                    color = Color.White, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
                // Red starts at exactly 10 dropped frames: 9 is green and 10 is red.
                Text(text = "${stats.droppedFrames}",
                    color     = if (stats.droppedFrames < 10) Color.Green else Color.Red,
                    fontSize  = 11.sp,
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.Bold)
            }
            // D: Xms   R: Yms
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(text = "D: ",                                     color = Color.White, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
                Text(text = "%.1fms".format(stats.avgDecodeTime),     color = Color.Green, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
                Text(text = " R: ",                                    color = Color.White, fontSize = 10.sp, fontFamily = FontFamily.Monospace)
                Text(text = "%.1fms".format(stats.avgRenderTime),     color = Color.Cyan,  fontSize = 10.sp, fontFamily = FontFamily.Monospace)
            }

            Text(
                text = "Demo Video Viewer by Example Studio.",
                color = Color.White, fontSize = 13.sp, fontFamily = FontFamily.Monospace
            )
        }
    }
}

@Composable
fun CMPPlayer(
    modifier: Modifier,
    url: String,
    isPause: Boolean,
    totalTime: (Int) -> Unit,
    currentTime: (Int) -> Unit,
    isSliding: Boolean,
    seekToTime: Float?,
    speed: PlayerSpeed,
    size: ScreenResize,
    bufferCallback: (Boolean) -> Unit,
    didEndVideo: () -> Unit,
    loop: Boolean,
    volume: Float,
    isLiveStream: Boolean,
    error: (MediaPlayerError) -> Unit,
    headers:Map<String,String>?,
    drmConfig: DrmConfig?,
    selectedQuality: VideoQuality?,
    selectedAudioTrack: AudioTrack?,
    selectedSubTitle: SubtitleTrack?,
    videoDetails: VideoDetails
) {
    // The remember block has no keys, so the player and the callbacks it captures come from the
    // first composition only. The player is put into playersByVideoId under
    // videoDetails.vimeoReferer only when that value is non-null.
    val player = remember {
        DesktopVideoPlayer(
            onTotalTime = totalTime,
            onCurrentTime = currentTime,
            onBuffer   = bufferCallback,
            onError    = error,
            onVideoEnd = didEndVideo
        ).also { p -> videoDetails.vimeoReferer?.let { playersByVideoId[it] = p } }
    }

    val videoFrame  by player.videoFrame.collectAsState()
    val aspectRatio by player.aspectRatio.collectAsState()
    val stats       by player.stats.collectAsState()

    // These values survive recomposition and let the load effect tell a quality change from a new
    // source.
    var hasInitiallyLoaded    by remember { mutableStateOf(false) }
    var previousQualityUrl    by remember { mutableStateOf<String?>(null) }
    var previousSourceUrl     by remember { mutableStateOf<String?>(null) }

    var showStats by remember { mutableStateOf(false) }

    // Runs again on each toggle and passes the flag to the player.
    LaunchedEffect(showStats) {
        player.setStatsVisible(showStats)
    }
    // The keys are only the source URL and the selected quality URL. A change to headers,
    // drmConfig or isLiveStream alone does not reload.
    LaunchedEffect(url, selectedQuality?.url) {
        try {
            // AES-128 always resolves a quality. A non-live URL that does not end in .m3u8, such
            // as a.mp4, is used as it is. Otherwise a non-blank selection wins, then the first
            // entry from fetchQualities, then the URL itself.
            val activeUrl = when {
                drmConfig?.drmType == DrmType.CUSTOM_AES_128 -> selectedQuality?.url?.takeIf { it.isNotBlank() }
                    ?: player.fetchQualities(url, headers).firstOrNull()?.url
                    ?: url

                !isLiveStream && !url.endsWith(".m3u8", ignoreCase = true) -> url

                else -> selectedQuality?.url?.takeIf { it.isNotBlank() }
                    ?: player.fetchQualities(url, headers).firstOrNull()?.url
                    ?: url
            }

            // A quality switch needs three things: an earlier load that succeeded, a resolved URL
            // that changed, and the same source URL as before.
            val isQualitySwitch = hasInitiallyLoaded
                    && previousQualityUrl != null
                    && previousQualityUrl != activeUrl
                    && previousSourceUrl == url

            // The position is read before loading, because loading replaces the stream. A value of
            // 0 means no seek later.
            val positionToRestore = if (isQualitySwitch && player.isLoaded)
                player.currentPositionSec else 0f

            // These are recorded before the load, so a load that throws still updates them.
            previousQualityUrl = activeUrl
            previousSourceUrl = url
            bufferCallback(true)

            when {
                // The encrypted path needs both the AES type and key bytes. AES without a key
                // falls through to loadDirect with the resolved URL.
                drmConfig?.drmType == DrmType.CUSTOM_AES_128 && drmConfig.aesByteArray != null -> {
                    player.loadEncryptedHLS(activeUrl, drmConfig.aesByteArray, headers)
                }

                else -> player.loadDirect(activeUrl, headers)
            }

            // These settings are applied again after every load, so the new stream uses the
            // current settings.
            player.setVolume(volume)
            player.setSpeed(speed)
            player.setLoop(loop)

            // The seek happens before play, so a switched stream starts at the old position.
            if (isQualitySwitch && positionToRestore > 0f) player.seekTo(positionToRestore)
            if (!isPause) player.play()

            hasInitiallyLoaded = true
            bufferCallback(false)
        } catch (e: Exception) {
            bufferCallback(false)
            error(MediaPlayerError.PlaybackError("Load failed: ${e.message}"))
        }
    }

    // Like the other keyed effects here, this one also runs once at first composition.
    LaunchedEffect(isPause)       { if (isPause) player.pause() else player.resume() }
    LaunchedEffect(volume)        { player.setVolume(volume) }
    LaunchedEffect(speed)         { player.setSpeed(speed) }
    LaunchedEffect(loop)          { player.setLoop(loop) }
    // The key is seekToTime alone, so ending a slide without a new seekToTime does not seek.
    LaunchedEffect(seekToTime)    { if (seekToTime != null && !isSliding) player.seekTo(seekToTime) }
    // The Unit key means release runs once, when the composable leaves the composition.
    DisposableEffect(Unit)        { onDispose { player.release() } }

    Box(
        modifier         = modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.Center
    ) {
        // Nothing is drawn until the first frame arrives, so the black background shows until
        // then.
        videoFrame?.let { bmp ->
            Image(
                bitmap          = bmp,
                contentDescription = null,
                modifier        = when (size) {
                    // With a known ratio, the image fills the width and its height is width
                    // divided by ratio. For example, 1600 dp at 16/9 gives 900 dp. A ratio of 0
                    // falls back to full width alone.
                    ScreenResize.FIT -> if (aspectRatio > 0f)
                        Modifier.fillMaxWidth().aspectRatio(aspectRatio)
                    else Modifier.fillMaxWidth()
                    ScreenResize.FILL -> Modifier.fillMaxSize()
                },
                contentScale    = when (size) {
                    ScreenResize.FIT  -> ContentScale.Fit
                    // Crop fills the whole box and cuts off the edges that do not fit.
                    ScreenResize.FILL -> ContentScale.Crop
                }
            )
        }

        // Stats overlay on top of the video
        VideoStatsOverlay(
            stats   = stats,
            modifier = Modifier.align(Alignment.TopEnd),
            visible = showStats
        )
        // Toggle stats on click of the top-right area
      Box(
          modifier = Modifier   .align(Alignment.TopEnd)
              .size(100.dp, 60.dp)
              .clickable { showStats = !showStats }
      )
    }
}

/**
 * Sets the player's statsVisible field. The showStats effect calls it.
 */
internal fun DesktopVideoPlayer.setStatsVisible(showStats: Boolean) {
    statsVisible = showStats
}

/**
 * Runs the block, then always tries stop and then release. Because both calls sit in one
 * runCatching, a failing stop skips release. Errors during cleanup are dropped, so the block's own
 * result or exception is what comes out.
 */
private inline fun <T : FFmpegFrameGrabber, R> T.use(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        runCatching {
            stop()
            release()
        }
    }
}
