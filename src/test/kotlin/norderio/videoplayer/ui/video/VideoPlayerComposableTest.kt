/*
 * Drives VideoPlayerComposable headless in an ImageComposeScene against lessons from the TestMedia
 * server, rendering in a loop with 30 ms sleeps until a condition holds or a deadline passes. The
 * tests check that MP4, plain HLS and AES-128 HLS lessons report a 3 s duration, make progress and
 * compose the watermark, that a repeated seek to one second still reaches the player, that a
 * failed load reaches the error listener, and that a new host in the same player starts from its
 * beginning. Every test is skipped when ffmpeg is missing.
 */
package norderio.videoplayer.ui.video

import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import norderio.videoplayer.host.DrmConfig
import norderio.videoplayer.host.DrmType
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.host.MediaPlayerHost
import norderio.videoplayer.model.VideoDetails
import norderio.videoplayer.model.VideoPlayerConfig
import norderio.videoplayer.model.WatermarkConfig
import norderio.videoplayer.util.TestMedia
import org.jetbrains.skia.Bitmap
import org.junit.jupiter.api.Test

class VideoPlayerComposableTest {

    // Renders the player headless until the host reports a duration and the picture shows the
    // clip's test pattern; returns whether the watermark was composed.
    private fun plays(host: MediaPlayerHost): Boolean {
        // Set only from inside the watermark's content, so it becomes true only if the player
        // composes the watermark at least once.
        var watermarkShown = false
        val scene = ImageComposeScene(480, 270, Density(1f)) {
            VideoPlayerComposable(
                playerHost = host,
                playerConfig = VideoPlayerConfig(
                    watermarkConfig = WatermarkConfig({ watermarkShown = true; Text("Student") }, 10_000, 1_000),
                    controlHideIntervalSeconds = 1,
                ),
            )
        }
        try {
            // A 15 s deadline in nanoseconds; the loop stops early once playback has passed second
            // 1 and the sampled pixel is no longer black.
            val until = System.nanoTime() + 15_000_000_000
            while (System.nanoTime() < until) {
                val image = scene.render(System.nanoTime())
                // Samples x 240, y 60 of the 480x270 frame; a black pixel there is taken to mean
                // the video is not drawn yet.
                val pixel = Bitmap.makeFromImage(image).getColor(240, 60)
                if (host.playerState.currentTime.intValue >= 1 && pixel != Color.Black.toArgb()) break
                Thread.sleep(30)
            }
            // Checked after the loop whether it broke or timed out: the test clips are 3 s long,
            // so the host must report 3.
            assertEquals(3, host.playerState.totalTime.intValue)
            assertTrue(host.playerState.currentTime.intValue >= 1, "no progress")
            return watermarkShown
        } finally {
            // The finally block closes the scene even when an assertion above fails.
            scene.close()
        }
    }

    @Test
    fun `a lesson of each stream type plays with its watermark`() {
        TestMedia.assumeFfmpeg()
        val base = TestMedia.baseUrl
        assertTrue(plays(MediaPlayerHost("$base/clip.mp4", VideoDetails("mp4"))))
        assertTrue(plays(MediaPlayerHost("$base/plain/index.m3u8", VideoDetails("hls"))))
        // The AES lesson goes through master.m3u8, whose single variant is the encrypted aes
        // playlist; the key and CUSTOM_AES_128 let it decrypt, and a User-Agent header goes along
        // with the requests.
        assertTrue(
            plays(
                MediaPlayerHost(
                    "$base/master.m3u8", VideoDetails("aes"), headers = mapOf("User-Agent" to "lesson-ua"),
                    drmConfig = DrmConfig(aesKey = TestMedia.key, drmType = DrmType.CUSTOM_AES_128),
                )
            )
        )
    }

    @Test
    fun `a seek to the same second as the one before still reaches the player`() {
        TestMedia.assumeFfmpeg()
        val host = MediaPlayerHost("${TestMedia.baseUrl}/clip.mp4", VideoDetails("mp4"))
        val scene = ImageComposeScene(320, 180, Density(1f)) { VideoPlayerComposable(playerHost = host) }
        val seen = mutableSetOf<Int>()
        fun renderUntil(check: () -> Boolean) {
            val until = System.nanoTime() + 10_000_000_000
            while (true) {
                // Renders once more after the check holds, so the composition sees that state too.
                val done = check() || System.nanoTime() > until
                scene.render(System.nanoTime()); seen += host.playerState.currentTime.intValue
                if (done) break else Thread.sleep(30)
            }
            // Fails when the loop ended on the deadline rather than on the condition.
            assertTrue(check())
        }
        // "Forward 10 s" from the start, twice: each time the lesson jumps to its last second and ends.
        repeat(2) {
            host.play()
            // Playing means the host reports neither buffering nor paused.
            renderUntil { !host.playerState.isBuffering.value && !host.playerState.isPaused.value }
            // Only positions rendered after the seek are checked.
            seen.clear()
            host.seekTo(10f)
            renderUntil { host.playerState.isPaused.value }
            // If the second seek to 10 s were not passed on to the player, playback from the
            // restart would run through second 1 and end up in seen.
            assertFalse(1 in seen, "played through second 1: $seen")
        }
        scene.close()
    }

    @Test
    fun `a stream that cannot be opened is reported to the host's error listener`() {
        TestMedia.assumeFfmpeg()
        // missing.mp4 does not exist in the media folder, so the server answers 404.
        val host = MediaPlayerHost("${TestMedia.baseUrl}/missing.mp4", VideoDetails("gone"))
        var error: MediaPlayerError? = null
        host.setOnError { error = it }
        val scene = ImageComposeScene(320, 180, Density(1f)) { VideoPlayerComposable(playerHost = host) }
        val until = System.nanoTime() + 10_000_000_000
        // Renders until the error listener fires or 10 s pass.
        while (error == null && System.nanoTime() < until) { scene.render(System.nanoTime()); Thread.sleep(30) }
        scene.close()
        assertTrue(error is MediaPlayerError.PlaybackError)
        // A failed load must also clear the buffering flag, or the UI would keep showing it.
        assertFalse(host.playerState.isBuffering.value, "still buffering after the failed load")
    }

    @Test
    fun `another lesson in the same player starts from its beginning`() {
        TestMedia.assumeFfmpeg()
        val first = MediaPlayerHost("${TestMedia.baseUrl}/clip.mp4", VideoDetails("one"))
        // Held in Compose state, so assigning a new host below recomposes the scene with it.
        var host by mutableStateOf(first)
        val scene = ImageComposeScene(320, 180, Density(1f)) { VideoPlayerComposable(playerHost = host) }
        // The player keeps the callbacks of its first composition, so positions arrive in the first host's state.
        val seen = mutableSetOf<Int>()
        fun renderUntil(check: () -> Boolean) {
            val until = System.nanoTime() + 10_000_000_000
            while (!check() && System.nanoTime() < until) {
                scene.render(System.nanoTime()); seen += first.playerState.currentTime.intValue; Thread.sleep(30)
            }
        }
        // Plays the first lesson to second 2 so that second 1 can only show up again if the next
        // lesson starts at 0 rather than at the old position.
        renderUntil { first.playerState.currentTime.intValue >= 2 }
        first.pause()
        // One render after pause lets the paused state reach the composition before seen is reset.
        scene.render(System.nanoTime())
        seen.clear()
        // The plain HLS copy of the same 3 s clip, under a new host.
        host = MediaPlayerHost("${TestMedia.baseUrl}/plain/index.m3u8", VideoDetails("two"))
        // This loop does not assert; the check after the scene is closed does.
        renderUntil { 1 in seen }
        scene.close()
        assertTrue(1 in seen, "the second lesson did not play its second 1: $seen")
    }
}
