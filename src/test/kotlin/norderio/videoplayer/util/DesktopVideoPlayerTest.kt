/*
 * Exercises DesktopVideoPlayer outside Compose against the TestMedia server: callbacks record the
 * total time, every current-time report and every error, and a latch counts down at video end. The
 * tests cover master-playlist parsing into VideoQuality entries, AES-128 decryption checked
 * through the player's private segment cache read by reflection, skipping a segment that cannot be
 * fetched, seek clamping, a restart after the end, playback over a local HTTP server, position
 * counting for HLS, speed pacing and the stats figures. Most tests wait by polling these records
 * with waitFor and end with release().
 */
package norderio.videoplayer.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.model.PlayerSpeed
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class DesktopVideoPlayerTest {
    /**
     * JUnit builds a new instance for each test, so these records, the latch and the player start
     * fresh every time; the lists are thread-safe because the test thread polls them while
     * callbacks append.
     */
    private val times = CopyOnWriteArrayList<Int>()
    private val errors = CopyOnWriteArrayList<MediaPlayerError>()
    /**
     * Counts down once; further onVideoEnd calls leave it at zero.
     */
    private val ended = CountDownLatch(1)
    /**
     * Stays -1 until onTotalTime is called.
     */
    private var total = -1
    private val player = DesktopVideoPlayer(
        onTotalTime = { total = it },
        onCurrentTime = { times += it },
        onBuffer = {},
        onError = { errors += it },
        onVideoEnd = { ended.countDown() },
    )

    @BeforeEach
    fun media() = TestMedia.assumeFfmpeg()

    /**
     * Polls every 20 ms until check holds or the seconds pass, then checks once more so a
     * condition that turns true right at the deadline still counts.
     */
    private fun waitFor(seconds: Long, check: () -> Boolean): Boolean {
        val until = System.nanoTime() + seconds * 1_000_000_000
        while (System.nanoTime() < until) { if (check()) return true; Thread.sleep(20) }
        return check()
    }

    @Test
    fun `master playlist variants come highest bandwidth first, relative URIs resolved`() = runBlocking {
        val dir = TestMedia.dir
        // Written into the folder TestMedia's server serves, so the playlist is reachable under
        // baseUrl.
        java.io.File(dir, "variants.m3u8").writeText(
            """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360
            low/index.m3u8
            #EXT-X-STREAM-INF:RESOLUTION=320x180
            tiny.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720
            https://cdn.invalid/high.m3u8
            """.trimIndent()
        )
        val base = TestMedia.baseUrl
        // Expected order is bandwidth descending; the variant without BANDWIDTH counts as 0, the
        // label is the height from RESOLUTION (1280x720 gives 720p), relative URIs resolve against
        // the playlist's folder and the absolute one stays as written.
        assertEquals(
            listOf(
                VideoQuality(2_500_000, "720p", "https://cdn.invalid/high.m3u8"),
                VideoQuality(800_000, "360p", "$base/low/index.m3u8"),
                VideoQuality(0, "180p", "$base/tiny.m3u8"),
            ),
            player.fetchQualities("$base/variants.m3u8", null),
        )
        // A playlist the server answers 404 for must give an empty list, not an exception.
        assertEquals(emptyList(), player.fetchQualities("$base/no-such.m3u8", null))
    }

    /**
     * Reads the player's private segmentCache by reflection: segment index to the bytes held for
     * it, which the tests compare with the unencrypted segments.
     */
    @Suppress("UNCHECKED_CAST")
    private val segmentCache get() = DesktopVideoPlayer::class.java.getDeclaredField("segmentCache")
        .apply { isAccessible = true }.get(player) as ConcurrentHashMap<Int, ByteArray>

    @Test
    fun `AES-128 segments decrypt with the playlist IV, and with the segment index after a key line without IV`() = runBlocking {
        // Segments 0 and 1 carry the playlist IV; segment 2 follows a key line without one and
        // must decrypt with its index, an IV of fifteen zero bytes and then 2.
        player.loadEncryptedHLS("${TestMedia.baseUrl}/aes/index.m3u8", TestMedia.key, mapOf("User-Agent" to "lesson-ua"))
        val cache = segmentCache
        // Three entries means every segment was fetched, and each must equal the plain segment
        // byte for byte.
        assertTrue(waitFor(5) { cache.size == 3 })
        for (i in 0..2) assertContentEquals(TestMedia.plainSegment(i), cache[i], "segment $i")
        assertEquals(3, total)
        // The server records the User-Agent of each request, so the header passed to
        // loadEncryptedHLS must show up there.
        assertTrue("lesson-ua" in TestMedia.userAgents)
        player.release()
    }

    @Test
    fun `without an IV a segment decrypts with its media sequence number, counted from EXT-X-MEDIA-SEQUENCE`() = runBlocking {
        // The seq playlist starts at media sequence 7 with no IV, so segment 0 decrypts only with
        // the IV holding 7, segment 1 with 8 and segment 2 with 9.
        player.loadEncryptedHLS("${TestMedia.baseUrl}/seq/index.m3u8", TestMedia.key, null)
        val cache = segmentCache
        assertTrue(waitFor(5) { cache.size == 3 })
        for (i in 0..2) assertContentEquals(TestMedia.plainSegment(i), cache[i], "segment $i")
        player.release()
    }

    @Test
    fun `a segment that cannot be fetched is skipped and the lesson plays on to its end`() = runBlocking {
        // The gap copy has no seg1.ts, so the server answers 404 for segment 1.
        player.loadEncryptedHLS("${TestMedia.baseUrl}/gap/index.m3u8", TestMedia.key, null)
        player.play()
        assertTrue(ended.await(20, TimeUnit.SECONDS))
        assertTrue(0 in times && 2 in times)
        // Second 1 lives only in the missing segment, so it must never be reported while 0 and 2
        // are.
        assertFalse(1 in times)
        player.release()
    }

    @Test
    fun `seeks are clamped into the video, up to its end in a stream that starts above zero`() = runBlocking {
        player.loadDirect("${TestMedia.baseUrl}/plain/index.m3u8", null)
        player.play()
        // Waits for second 1, so the backward seek has progress to undo.
        assertTrue(waitFor(5) { times.lastOrNull() == 1 })
        // -10 must land on 0, and 1000 must reach the end within 2 s, with no error reported for
        // either seek.
        player.seekTo(-10f)
        assertTrue(waitFor(2) { times.last() == 0 })
        player.seekTo(1000f)
        assertTrue(ended.await(2, TimeUnit.SECONDS))
        assertTrue(errors.isEmpty())
        player.release()
    }

    @Test
    fun `play after the end starts from the beginning`() = runBlocking {
        player.loadDirect("${TestMedia.baseUrl}/clip.mp4", null)
        player.play()
        // The end must also put the position back to 0, and the play after it must report second 1
        // again.
        assertTrue(ended.await(5, TimeUnit.SECONDS) && waitFor(1) { player.currentPositionSec == 0f })
        times.clear()
        player.play()
        assertTrue(waitFor(5) { 1 in times })
        player.release()
    }

    @Test
    fun `the stand-in's MP4 lesson shows frames over HTTP`() = runBlocking {
        // Port 0 picks a free port; the player then loads the sample MP4 from the server's base
        // URL.
        val server = standin.server.StandInServer(port = 0, state = standin.server.State(null)).apply { start() }
        player.loadDirect("${server.base}media/sample.mp4", null)
        player.play()
        // Needs both a decoded frame and a position report of second 1.
        assertTrue(waitFor(5) { player.videoFrame.value != null && 1 in times })
        player.release()
        server.stop()
    }

    @Test
    fun `a plain HLS lesson counts its position from the stream start`() = runBlocking {
        player.loadDirect("${TestMedia.baseUrl}/plain/index.m3u8", null)
        player.play()
        assertTrue(waitFor(5) { times.isNotEmpty() })
        // The first report must be 0, counted from the stream's start.
        assertEquals(0, times.first())
        player.release()
    }

    @Test
    fun `speed steps pace the frames`() = runBlocking {
        fun secondsToPlay(speed: PlayerSpeed): Double {
            val done = CountDownLatch(1)
            // A fresh player per speed, with only onVideoEnd wired, to a latch of its own.
            val p = DesktopVideoPlayer({}, {}, {}, {}, { done.countDown() })
            // secondsToPlay is not a suspend function, so the suspending load needs a runBlocking
            // of its own.
            runBlocking { p.loadDirect("${TestMedia.baseUrl}/clip.mp4", null) }
            p.setSpeed(speed)
            val start = System.nanoTime()
            p.play()
            assertTrue(done.await(10, TimeUnit.SECONDS))
            p.release()
            return (System.nanoTime() - start) / 1e9
        }
        val double = secondsToPlay(PlayerSpeed.X2)
        val half = secondsToPlay(PlayerSpeed.X0_5)
        // The clip is 3 s, so 2x should take about 1.5 s and 0.5x about 6 s; the ranges leave room
        // for startup and timing.
        assertTrue(double in 1.0..2.2, "2x took $double s")
        assertTrue(half in 5.0..7.5, "0.5x took $half s")
    }

    @Test
    fun `setStatsVisible turns on the figures the stats overlay shows`() = runBlocking {
        // Stats go on before the load; the fps must then rise above 0 within 3 s and the
        // resolution match the 320x240 test pattern TestMedia generates.
        player.setStatsVisible(true)
        assertTrue(player.statsVisible)
        player.loadDirect("${TestMedia.baseUrl}/clip.mp4", null)
        player.play()
        assertTrue(waitFor(3) { player.stats.value.currentFps > 0f })
        assertEquals("320x240", player.stats.value.resolution)
        player.release()
    }
}
