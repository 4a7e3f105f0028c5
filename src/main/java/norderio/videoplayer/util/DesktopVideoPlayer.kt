/*
 * Plays a video on the desktop with FFmpegFrameGrabber, either from a direct URL or from an
 * AES-encrypted HLS media playlist, and publishes each decoded picture as an ImageBitmap through
 * videoFrame. Audio frames are scaled by volume, passed through AudioResampler at the playback
 * speed and queued as 16-bit little-endian PCM for a separate coroutine that writes them to a
 * SourceDataLine. For HLS, a prefetch coroutine downloads and decrypts up to five segments ahead
 * into segmentCache, the playback loop demuxes each segment with its own grabber, and the next
 * segment's grabber is opened early. The public controls only set volatile flags or pendingSeek,
 * which the playback loops poll between frames. A load call must come before play, every load
 * starts with release, and release closes the old grabber and line only after the cancelled jobs
 * have finished.
 */
package norderio.videoplayer.util

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import norderio.videoplayer.host.MediaPlayerError
import norderio.videoplayer.model.PlayerSpeed
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readBytes
import java.io.ByteArrayInputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ShortBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.SourceDataLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.bytedeco.javacv.Frame
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ImageInfo

/**
 * The callbacks are invoked from the IO coroutines, not the caller's thread. onTotalTime and
 * onCurrentTime receive whole seconds, onBuffer brackets segment waits in HLS mode, and onVideoEnd
 * fires when a stream plays to its end.
 */
class DesktopVideoPlayer(
    private val onTotalTime: (Int) -> Unit,
    private val onCurrentTime: (Int) -> Unit,
    private val onBuffer: (Boolean) -> Unit,
    private val onError: (MediaPlayerError) -> Unit,
    private val onVideoEnd: () -> Unit
) {
    /**
     * SupervisorJob keeps a failing child (playback, prefetch, audio or cleanup) from cancelling
     * the scope. release cancels only the jobs and not the scope, so the same instance can load
     * again.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * requestTimeout is in milliseconds and covers the master playlist, media playlist and segment
     * downloads.
     */
    private val httpClient = HttpClient(CIO) { engine { requestTimeout = 30000 } }

    /**
     * Set only in direct mode; HLS playback opens a short-lived grabber per segment instead.
     */
    private var grabber: FFmpegFrameGrabber? = null
    /**
     * Null when no line could be opened or the direct stream has no audio; every use goes through
     * ?. so playback continues silently.
     */
    private var soundLine: SourceDataLine? = null

    /**
     * Holds the most recently rendered frame; a dropped or failed conversion leaves the previous
     * bitmap in place.
     */
    private val _videoFrame = MutableStateFlow<ImageBitmap?>(null)
    val videoFrame: StateFlow<ImageBitmap?> = _videoFrame.asStateFlow()

    private val _aspectRatio = MutableStateFlow(1.7777778f)
    val aspectRatio: StateFlow<Float> = _aspectRatio.asStateFlow()

    private val _stats = MutableStateFlow(VideoStats())
    val stats: StateFlow<VideoStats> = _stats.asStateFlow()

    // Optimized buffers - reuse byte arrays
    private var pixelBuffer: ByteArray? = null
    /**
     * pixelBuffer is what Skia receives; srcBuffer holds the packed 3-byte pixels for
     * convertFrameBGR. Both conversion paths share these and bufW/bufH, which record the size the
     * buffers were allocated for.
     */
    private var srcBuffer: ByteArray? = null
    private var bufW = 0
    private var bufH = 0

    // Audio pipeline
    private val audioQueue = LinkedBlockingQueue<ByteArray>(100)
    /**
     * Running byte total of the queued audio chunks, kept in step with every offer, poll and
     * clear, and reported in the stats.
     */
    private val audioQueueSize = AtomicInteger(0)
    private val maxAudioQueueBytes = 192000
    private var audioJob: Job? = null
    /**
     * Checked by the audio coroutine on every pass; release clears it so the writer loop ends even
     * before its cancellation is observed.
     */
    @Volatile private var audioRunning = false

    // Performance tracking
    private var totalFrameCount = 0L
    /**
     * Counters and averages written by the playback coroutine and published only through
     * updateStats.
     */
    private var droppedFrameCount = 0
    private var lastFpsUpdateTime = System.nanoTime()
    private var framesSinceLastFpsUpdate = 0
    private var currentFps = 0f
    private var targetFps = 30f
    private var avgDecodeTimeMs = 0f
    private var avgRenderTimeMs = 0f
    private var videoResolution = "0x0"
    private var hwAccelEnabled = false

    @Volatile private var isPlaying = false
    @Volatile private var isPaused = false
    @Volatile private var isLooping = false
    /**
     * Read once per video frame and audio chunk, so a speed change takes effect on the next frame.
     */
    @Volatile private var playbackSpeed = 1f
    @Volatile private var volume = 1f
    /**
     * Used by seekTo to clamp the requested position.
     */
    @Volatile private var totalDurationSec = 0.0

    private var playbackJob: Job? = null
    private var prefetchJob: Job? = null

    private var hlsPlaylist: HLSPlaylist? = null
    private var hlsKeyBytes: ByteArray? = null
    private var hlsHeaders: Map<String, String>? = null
    /**
     * Chooses which playback loop play starts.
     */
    @Volatile private var isEncryptedMode = false

    /**
     * Maps a segment index to its decrypted MPEG-TS bytes; filled by the prefetcher and
     * getSegment, trimmed by startPrefetch and the playback loop.
     */
    private val segmentCache = ConcurrentHashMap<Int, ByteArray>()
    /**
     * Number of segments the prefetcher fetches ahead, counting the segment it starts from.
     */
    private val cacheSize = 5

    /**
     * seekTo writes here, and the playback loops take the value with getAndSet(null) so each seek
     * is applied once.
     */
    private val pendingSeek = AtomicReference<Float?>(null)
    /**
     * Written by the playback coroutine; findCurrentSegmentIndex and currentPositionSec read it.
     */
    @Volatile private var currentPlaybackPositionSec = 0.0

    /**
     * Defaults until a loaded stream with audio reports its own rate and channel count.
     */
    private var baseSampleRate = 48000
    private var audioChannels = 2
    private val audioResampler = AudioResampler()

    /**
     * While false, updateStats returns at once and stats keeps its last value.
     */
    var statsVisible = false

    // Optimized stats update - rate limited
    private fun updateStats() {
        if (!statsVisible) return
        val now = System.nanoTime()
        val elapsed = now - lastFpsUpdateTime

        if (elapsed >= 500_000_000) { // Update every 500ms
            currentFps = (framesSinceLastFpsUpdate * 1_000_000_000f / elapsed)
            framesSinceLastFpsUpdate = 0
            lastFpsUpdateTime = now

            _stats.value = VideoStats(
                currentFps = currentFps,
                targetFps = targetFps * playbackSpeed,
                droppedFrames = droppedFrameCount,
                totalFrames = totalFrameCount,
                resolution = videoResolution,
                codec = "h264",
                hwAccel = hwAccelEnabled,
                pixelFormat = "BGRA",
                audioBuffer = audioQueueSize.get() / 1000,
                avgDecodeTime = avgDecodeTimeMs,
                avgRenderTime = avgRenderTimeMs,
            )
        }
    }

    // Optimized frame conversion - reuse buffers
    private fun convertFrameDirect(frame: Frame): ImageBitmap? {
        val w = frame.imageWidth
        val h = frame.imageHeight
        val stride = if (frame.imageStride > 0) frame.imageStride else w * 4

        if (w <= 0 || h <= 0) return null

        // Reuse ImageInfo if dimensions unchanged
        if (cachedImageInfo == null || bufW != w || bufH != h || pixelBuffer == null || pixelBuffer!!.size != stride * h) {
            cachedImageInfo = ImageInfo.makeS32(w, h, ColorAlphaType.PREMUL)
            bufW = w
            bufH = h
            pixelBuffer = ByteArray(stride * h)
        }

        // Only the first image plane is read; a frame without a ByteBuffer plane is skipped.
        val srcBuf = frame.image?.getOrNull(0) as? ByteBuffer ?: return null
        srcBuf.rewind()

        // Optimized bulk read
        val requiredSize = stride * h
        // Copying no more than the source holds avoids a BufferUnderflowException when the plane
        // is shorter than stride × height.
        val safeSize = minOf(requiredSize, srcBuf.remaining())
        srcBuf.get(pixelBuffer!!, 0, safeSize)

        return try {
            val bitmap = Bitmap()
            // installPixels uses pixelBuffer as the bitmap's pixels with the given row bytes; any
            // exception is printed and the frame is skipped.
            bitmap.installPixels(cachedImageInfo!!, pixelBuffer!!, stride)
            bitmap.asComposeImageBitmap()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Rebuilt in the same step as pixelBuffer, so it always describes the current bufW × bufH
     * size.
     */
    private var cachedImageInfo: ImageInfo? = null

    /**
     * Expands 3-byte pixels into 4-byte slots by copying each pixel's three bytes in order. Frames
     * whose channel count is not 3 go to convertFrameDirect.
     */
    private fun convertFrameBGR(frame: Frame): ImageBitmap? {
        val w = frame.imageWidth
        val h = frame.imageHeight
        if (w <= 0 || h <= 0) return null

        val srcBuf = frame.image?.getOrNull(0) as? ByteBuffer ?: return null
        if (frame.imageChannels != 3) return convertFrameDirect(frame)

        srcBuf.rewind()
        val dstSize = w * h * 4
        val srcSize = w * h * 3

        // Pre-allocate once per size change only
        if (pixelBuffer == null || srcBuffer == null || bufW != w || bufH != h) {
            pixelBuffer = ByteArray(dstSize)
            srcBuffer = ByteArray(srcSize)
            // Initialize alpha channel once
            for (i in 3 until dstSize step 4) pixelBuffer!![i] = 255.toByte()
            bufW = w
            bufH = h
        }

        val dst = pixelBuffer!!
        val src = srcBuffer!!

        // Copies at most the plane's remaining bytes so a short plane cannot throw.
        val toRead = minOf(srcSize, srcBuf.remaining())
        srcBuf.get(src, 0, toRead)

        // Unrolled BGR to BGRA conversion
        var si = 0
        var di = 0
        val pixelCount = w * h

        // Process 4 pixels at a time
        val chunks = pixelCount / 4
        repeat(chunks) {
            dst[di] = src[si]
            dst[di+1] = src[si+1]
            dst[di+2] = src[si+2]
            dst[di+4] = src[si+3]
            dst[di+5] = src[si+4]
            dst[di+6] = src[si+5]
            dst[di+8] = src[si+6]
            dst[di+9] = src[si+7]
            dst[di+10] = src[si+8]
            dst[di+12] = src[si+9]
            dst[di+13] = src[si+10]
            dst[di+14] = src[si+11]
            si += 12
            di += 16
        }

        // Handle remaining pixels
        repeat(pixelCount % 4) {
            dst[di] = src[si]
            dst[di + 1] = src[si+1]
            dst[di + 2] = src[si+2]
            si += 3
            di += 4
        }

        return try {
            val bitmap = Bitmap()
            bitmap.allocPixels(ImageInfo.makeS32(w, h, ColorAlphaType.PREMUL))
            // Row bytes are w × 4 because the destination is tightly packed; any exception returns
            // null and the previous frame stays on screen.
            bitmap.installPixels(bitmap.imageInfo, dst, w * 4)
            bitmap.asComposeImageBitmap()
        } catch (e: Exception) { null }
    }

    /**
     * True for direct mode once a grabber exists and for HLS mode once the playlist is parsed.
     */
    val isLoaded get() = grabber != null || hlsPlaylist != null
    val currentPositionSec get() = currentPlaybackPositionSec.toFloat()

    /**
     * Reads an HLS master playlist into quality entries sorted with the highest bandwidth first;
     * any network or parsing failure yields an empty list. A line with
     * BANDWIDTH=800000,RESOLUTION=1280x720 followed by low.m3u8, read from a/b/master.m3u8,
     * becomes (800000, "720p", "a/b/low.m3u8").
     */
    suspend fun fetchQualities(url: String, headers: Map<String, String>?): List<VideoQuality> = withContext(Dispatchers.IO) {
        runCatching {
            val content = httpClient.get(url) { headers?.forEach { (k, v) -> header(k, v) } }.bodyAsText()
            val baseUrl = url.substringBeforeLast("/")
            buildList {
                val lines = content.lines()
                var i = 0
                while (i < lines.size) {
                    val line = lines[i].trim()
                    if (line.startsWith("#EXT-X-STREAM-INF")) {
                        // A missing BANDWIDTH gives 0 and a missing RESOLUTION gives the label
                        // "0p".
                        val bw = Regex("BANDWIDTH=(\\d+)").find(line)?.groupValues?.get(1)?.toLongOrNull() ?: 0L
                        val h = Regex("RESOLUTION=\\d+x(\\d+)").find(line)?.groupValues?.get(1)?.toIntOrNull() ?: 0
                        if (i + 1 < lines.size) {
                            val u = lines[i + 1].trim()
                            // A blank or # line after the tag drops the entry; when a URI is
                            // taken, the extra i++ stops it from being read as another tag.
                            if (u.isNotBlank() && !u.startsWith("#")) {
                                add(VideoQuality(bw, "${h}p", if (u.startsWith("http")) u else "$baseUrl/$u"))
                                i++
                            }
                        }
                    }
                    i++
                }
            }.sortedByDescending { it.bandwidth }
        }.getOrDefault(emptyList())
    }

    /**
     * Runs on the IO dispatcher because start() blocks while FFmpeg opens and probes the stream;
     * exceptions from start() reach the caller.
     */
    suspend fun loadDirect(url: String, headers: Map<String, String>?): Unit = withContext(Dispatchers.IO) {
        release()
        isEncryptedMode = false
        resetStats()

        val grab = FFmpegFrameGrabber(url).apply {
            setOption("reconnect", "1")
            setOption("reconnect_streamed", "1")
            setOption("timeout", "10000000")
            pixelFormat = 28 // BGRA

            // Configure hardware acceleration and low-latency options
            hwAccelEnabled = configureForSpeed(this)

            // Header names are matched case-insensitively, and only referer and user-agent are
            // passed to FFmpeg; other headers are ignored.
            headers?.forEach { (k, v) ->
                when (k.lowercase()) {
                    "referer" -> setOption("referer", v)
                    "user-agent" -> setOption("user_agent", v)
                }
            }
            start()
        }

        videoResolution = "${grab.imageWidth}x${grab.imageHeight}"
        targetFps = grab.frameRate.toFloat()
        grabber = grab

        grabber?.let { g ->
            if (g.imageWidth > 0 && g.imageHeight > 0) {
                _aspectRatio.value = g.imageWidth.toFloat() / g.imageHeight
            }
            // lengthInTime is in microseconds, so 90 500 000 gives 90.5 s and onTotalTime(90).
            totalDurationSec = g.lengthInTime / 1_000_000.0
            onTotalTime(totalDurationSec.toInt())

            // Without an audio stream no line or writer coroutine is created, and soundLine stays
            // null from release.
            if (g.hasAudio()) {
                baseSampleRate = g.sampleRate
                // The line format accepts at most two channels, so a larger count is clamped to 2
                // for the format.
                audioChannels = g.audioChannels.coerceIn(1, 2)
                initAudioLine()
                startAudioThread()
            }
        }
    }

    /**
     * Downloads the media playlist, builds the segment list with start times and IVs, starts the
     * prefetcher, waits for segment 0 to read the stream properties, and then opens audio. A
     * failed playlist download reaches the caller.
     */
    suspend fun loadEncryptedHLS(playlistUrl: String, keyBytes: ByteArray, headers: Map<String, String>?): Unit = withContext(Dispatchers.IO) {
        release()
        isEncryptedMode = true
        hlsKeyBytes = keyBytes
        hlsHeaders = headers
        resetStats()

        val content = httpClient.get(playlistUrl) {
            headers?.forEach { (k, v) -> header(k, v) }
        }.bodyAsText()

        val baseUrl = playlistUrl.substringBeforeLast("/")
        // Lines are trimmed once here, so the startsWith checks below also work with indented
        // lines.
        val lines = content.lines().map { it.trim() }

        val segments = mutableListOf<HLSSegment>()
        var totalDur = 0.0
        var currentIV: ByteArray? = null
        var segIdx = 0L

        for (line in lines) {
            when {
                line.startsWith("#EXT-X-KEY") -> {
                    // The IV applies to every following segment until the next #EXT-X-KEY. A key
                    // line without an IV resets it to null, so later segments fall back to their
                    // media sequence number.
                    currentIV = Regex("IV=0x([a-fA-F0-9]+)").find(line)?.groupValues?.get(1)
                        ?.let { hexToBytes(it) }
                }
                line.startsWith("#EXT-X-MEDIA-SEQUENCE") -> {
                    segIdx = line.substringAfter(":").trim().toLongOrNull() ?: segIdx
                }
                line.startsWith("#EXTINF") -> {
                    // "#EXTINF:6.006," gives 6.006 s; a tag without a readable number counts as 0
                    // s.
                    val dur = Regex("#EXTINF:([\\d.]+)").find(line)?.groupValues?.get(1)?.toDoubleOrNull() ?: 0.0
                    // Without an explicit IV the media sequence number is used, big-endian in 16 bytes
                    val iv = currentIV ?: ByteArray(16).also {
                        // toByteArray is big-endian and minimal, so sequence 5 gives [5], copied
                        // to index 15 after fifteen zero bytes, and 128 gives [0, -128], copied
                        // from index 14.
                        val idx = BigInteger.valueOf(segIdx).toByteArray()
                        idx.copyInto(it, 16 - idx.size)
                    }
                    // The URL stays empty until the following URI line fills it in. startTime is
                    // the sum of the earlier durations, so durations 6, 6 and 4 give starts 0, 6
                    // and 12 and a total of 16.
                    segments.add(HLSSegment("", dur, iv, totalDur))
                    totalDur += dur
                }
                // A URI line completes the segment that its #EXTINF opened, and only URI lines
                // advance segIdx, which starts at the media sequence number. So the fallback IV
                // above uses the sequence number of the segment it belongs to. URI lines before
                // any #EXTINF are ignored.
                !line.startsWith("#") && line.isNotBlank() && segments.isNotEmpty() -> {
                    val last = segments.removeLast()
                    segments.add(last.copy(url = if (line.startsWith("http")) line else "$baseUrl/$line"))
                    segIdx++
                }
            }
        }
        // A segment whose URI line never arrives keeps the empty URL, and fetching it later fails
        // and skips it.
        hlsPlaylist = HLSPlaylist(segments, totalDur)

        totalDurationSec = totalDur
        onTotalTime(totalDur.toInt())

        // Segment 0 is needed before playback to read the stream properties below.
        startPrefetch(0)

        // Wait for the first segment to read stream info
        repeat(100) {
            if (segmentCache.containsKey(0)) return@repeat
            delay(50)
        }

        // If segment 0 never arrived, aspect ratio, frame rate and audio format keep their
        // previous values.
        segmentCache[0]?.let { data ->
            runCatching {
                // This probe grabber is separate from the playback grabbers and is always stopped
                // in finally, so playback later reopens the segment from the start.
                val g = FFmpegFrameGrabber(ByteArrayInputStream(data), 0)
                g.format = "mpegts"
                g.start()
                try {
                    if (g.imageWidth > 0 && g.imageHeight > 0) {
                        _aspectRatio.value = g.imageWidth.toFloat() / g.imageHeight
                        videoResolution = "${g.imageWidth}x${g.imageHeight}"
                    }
                    targetFps = g.frameRate.toFloat()

                    if (g.hasAudio()) {
                        baseSampleRate = g.sampleRate
                        audioChannels = g.audioChannels.coerceIn(1, 2)
                    }
                } finally {
                    runCatching {
                        g.stop()
                        g.release()
                    }
                }
            }
        }

        // In HLS mode the line is opened even when no audio was found, using the defaults.
        initAudioLine()
        startAudioThread()
    }

    /**
     * Also empties the audio queue, so leftover PCM from an earlier source is not played.
     */
    private fun resetStats() {
        totalFrameCount = 0L
        droppedFrameCount = 0
        framesSinceLastFpsUpdate = 0
        currentFps = 0f
        avgDecodeTimeMs = 0f
        avgRenderTimeMs = 0f
        lastFpsUpdateTime = System.nanoTime()
        audioQueue.clear()
        audioQueueSize.set(0)
    }

    /**
     * Opens a signed 16-bit little-endian PCM line. The buffer is sampleRate × channels bytes, so
     * 48 000 Hz stereo gives 96 000 bytes, half a second at 4 bytes per frame. A failure leaves
     * the resampler uninitialised.
     */
    private fun initAudioLine() {
        runCatching { soundLine?.close() }
        runCatching {
            val audioFormat = AudioFormat(baseSampleRate.toFloat(), 16, audioChannels, true, false)
            val bufSize = baseSampleRate * audioChannels
            soundLine = (AudioSystem.getLine(DataLine.Info(SourceDataLine::class.java, audioFormat, bufSize)) as SourceDataLine).apply {
                open(audioFormat, bufSize)
            }
            audioResampler.init(audioChannels)
        }
    }

    /**
     * The single consumer of audioQueue. Each write blocks until the line has room, which paces
     * the audio. The 10 ms poll timeout lets the loop recheck its flags even when the queue is
     * empty.
     */
    private fun startAudioThread() {
        audioJob?.cancel()
        audioRunning = true
        audioJob = scope.launch(Dispatchers.IO) {
            // The line is captured once at launch, so this coroutine writes only to the line that
            // existed when it started.
            val line = soundLine ?: return@launch
            while (isActive && audioRunning) {
                // While paused nothing is taken from the queue, so buffered audio resumes where it
                // left off.
                if (!line.isOpen || isPaused) {
                    delay(5)
                    continue
                }
                try {
                    audioQueue.poll(10, TimeUnit.MILLISECONDS)?.let { bytes ->
                        audioQueueSize.addAndGet(-bytes.size)
                        line.write(bytes, 0, bytes.size)
                    }
                } catch (e: InterruptedException) { break }
            }
        }
    }

    /**
     * Reads the first sample plane as 16-bit shorts; frames without a ShortBuffer plane are
     * ignored.
     */
    private fun queueAudio(frame: Frame) {
        val sb = frame.samples?.getOrNull(0) as? ShortBuffer ?: return
        sb.rewind()
        val samples = ShortArray(sb.remaining()).also { sb.get(it) }

        if (samples.isEmpty()) return

        // Volumes of 0.99 and above leave samples untouched. Otherwise each sample is scaled and
        // clamped, so -20 000 at volume 0.5 becomes -10 000.
        if (volume < 0.99f) {
            for (i in samples.indices) {
                samples[i] = (samples[i] * volume).toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
            }
        }

        // The resampler receives the speed for every chunk and may return nothing, for example
        // while it is still filling its own buffer.
        val processed = audioResampler.process(samples, playbackSpeed)
        if (processed.isEmpty()) return

        val byteArray = ByteArray(processed.size * 2)
        for (i in processed.indices) {
            val s = processed[i].toInt()
            // Little-endian, low byte first: the sample 300 becomes the bytes 44 and 1.
            byteArray[i * 2] = s.toByte()
            byteArray[i * 2 + 1] = (s shr 8).toByte()
        }

        // Oldest chunks are dropped until fewer than 96 remain, so the newest audio is always kept
        // and the offer below has room within the capacity of 100.
        while (audioQueue.size >= 96) {
            audioQueue.poll()?.let { audioQueueSize.addAndGet(-it.size) }
        }

        if (audioQueue.offer(byteArray)) {
            audioQueueSize.addAndGet(byteArray.size)
        }
    }

    // Hardware acceleration and low-latency decoder options
    private fun configureForSpeed(grabber: FFmpegFrameGrabber): Boolean {
        val os = System.getProperty("os.name").lowercase()
        var hwEnabled = false

        try {
            when {
                os.contains("mac") -> {
                    grabber.setOption("hwaccel", "videotoolbox")
                    grabber.videoCodecName = "h264_videotoolbox"
                    hwEnabled = true
                }
                os.contains("windows") -> {
                    grabber.setOption("hwaccel", "dxva2")
                    hwEnabled = true
                }
                os.contains("linux") -> {
                    grabber.setOption("hwaccel", "vaapi")
                    grabber.setOption("hwaccel_device", "/dev/dri/renderD128")
                    hwEnabled = true
                }
            }

            // Low-latency settings
            grabber.setVideoOption("skip_loop_filter", "all")
            grabber.setOption("flush_packets", "1")
            grabber.setOption("reorder_queue_size", "0")
            grabber.setOption("zerocopy", "1")
            grabber.setVideoOption("threads", "auto")
            grabber.setOption("flags", "low_delay")
            grabber.setOption("flags2", "fast")
            grabber.setOption("probesize", "32") // ULTRA LOW probe
            grabber.setOption("analyzeduration", "0") // No analysis
        } catch (e: Exception) {
            hwEnabled = false
        }

        grabber.pixelFormat = 28 // BGRA
        return hwEnabled
    }

    /**
     * Demuxes a decrypted HLS segment from memory as MPEG-TS. start() blocks while the stream is
     * probed, which is why preInitNext calls this ahead of time.
     */
    private fun createOptimizedGrabber(data: ByteArray): FFmpegFrameGrabber {
        return FFmpegFrameGrabber(ByteArrayInputStream(data), 0).apply {
            format = "mpegts"
            pixelFormat = 28 // BGRA
            hwAccelEnabled = configureForSpeed(this)
            start()
        }
    }

    fun play() {
        // Calling play while already playing, or before a source is loaded, is a no-op. Calling it
        // while paused resumes the running playback job, or starts a fresh one if none is running.
        if (!isLoaded || isPlaying && !isPaused) return
        if (isPlaying && playbackJob?.isActive == true) {
            isPaused = false
            soundLine?.start()
            return
        }
        isPlaying = true
        isPaused = false
        soundLine?.start()

        // The mode was fixed by whichever load call ran last.
        if (isEncryptedMode) startEncryptedPlayback()
        else startDirectPlayback()
    }

    /**
     * Plays the playlist segment by segment on one IO coroutine: it applies pending seeks, keeps
     * the prefetch window moving, fetches each segment and hands it to playSegment until the list
     * runs out.
     */
    private fun startEncryptedPlayback() {
        playbackJob?.cancel()
        playbackJob = scope.launch(Dispatchers.IO) {
            val playlist = hlsPlaylist ?: return@launch
            val keyBytes = hlsKeyBytes ?: return@launch

            var segIdx = 0
            var posInSeg = 0.0

            // A seek stored before play is applied here; findSegmentForPosition turns the position
            // into a segment index and an offset inside it, and the cache is cleared so stale
            // segments are fetched again.
            pendingSeek.getAndSet(null)?.let { pos ->
                findSegmentForPosition(playlist, pos.toDouble()).let { (i, o) ->
                    segIdx = i; posInSeg = o
                }
                currentPlaybackPositionSec = pos.toDouble()
                soundLine?.flush()
                audioResampler.reset()
                audioQueue.clear()
                audioQueueSize.set(0)
                clearCache()
            }

            startPrefetch(segIdx)

            while (isActive && isPlaying && segIdx < playlist.segments.size) {
                pendingSeek.getAndSet(null)?.let { pos ->
                    findSegmentForPosition(playlist, pos.toDouble()).let { (i, o) ->
                        segIdx = i; posInSeg = o
                    }
                    currentPlaybackPositionSec = pos.toDouble()
                    soundLine?.flush()
                    audioResampler.reset()
                    audioQueue.clear()
                    audioQueueSize.set(0)
                    clearCache()
                    startPrefetch(segIdx)
                }

                // Waits while paused but wakes for a seek, so seeking while paused moves to the
                // new segment immediately.
                while (isPaused && isActive && isPlaying && pendingSeek.get() == null) delay(100)
                if (!isActive || !isPlaying) break

                val segment = playlist.segments[segIdx]
                // Has no effect while an earlier prefetch job is still running.
                startPrefetch(segIdx)

                // A segment that cannot be fetched or decrypted is skipped, and playback goes on
                // with the next one from its start.
                val data = getSegment(segIdx, segment, keyBytes)
                if (data == null) {
                    segIdx++
                    posInSeg = 0.0
                    continue
                }
                onBuffer(false)

                // A false result means a seek or stop interrupted the segment, so the index is not
                // advanced and the next pass of the loop applies the seek.
                if (playSegment(data, segment.startTime, posInSeg)) {
                    segIdx++
                    posInSeg = 0.0
                    // The finished segment's bytes are removed to bound memory use.
                    segmentCache.remove(segIdx - 1)
                }
            }

            // Reached only when the last segment finished while still playing, not after
            // cancellation or release.
            if (isActive && isPlaying && segIdx >= playlist.segments.size) {
                onVideoEnd()
                if (isLooping) {
                    currentPlaybackPositionSec = 0.0
                    clearCache()
                    startPrefetch(0)
                    // Launches a new playback job, which cancels this one as it finishes; the new
                    // job starts again at segment 0.
                    startEncryptedPlayback()
                } else {
                    isPlaying = false
                    currentPlaybackPositionSec = 0.0
                    onCurrentTime(0)
                }
            }
        }
    }

    private var nextGrabber: FFmpegFrameGrabber? = null
    private var nextData: ByteArray? = null
    private var preInitJob: Job? = null

    /**
     * Plays one decrypted segment on the current coroutine and returns true when it is finished
     * (including on decode errors) and false when a seek or stop interrupted it. The grabber is
     * always released in finally.
     */
    private suspend fun playSegment(
        data: ByteArray,
        segStart: Double,
        skipOffset: Double
    ): Boolean {
        // Reuse the pre-initialized grabber if it was prepared for this segment
        val segGrabber = if (nextGrabber != null && nextData == data) {
            nextGrabber!!.also {
                nextGrabber = null
                nextData    = null
            }
        } else {
            createOptimizedGrabber(data)
        }

        return try {
            if (segGrabber.imageWidth > 0 && segGrabber.imageHeight > 0) {
                _aspectRatio.value = segGrabber.imageWidth.toFloat() / segGrabber.imageHeight
            }

            var frame: Frame? = segGrabber.grab() ?: return true
            // The first frame's timestamp is the segment's zero point, so the position is segStart
            // plus the time since this frame.
            val baseTsUs = frame!!.timestamp

            // Offsets up to 0.1 s are played from the start. For an offset of 3.2 s with a first
            // timestamp of 10 000 000 µs, frames are discarded until 13 200 000 µs.
            if (skipOffset > 0.1) {
                val targetTsUs = baseTsUs + (skipOffset * 1_000_000L).toLong()
                while (frame != null && frame.timestamp < targetTsUs) {
                    if (pendingSeek.get() != null) return false
                    frame = segGrabber.grab()
                }
                // Skipping past the last frame counts as finishing the segment.
                if (frame == null) return true
                // Audio queued from the skipped frames is discarded so sound starts at the seek
                // target.
                soundLine?.flush()
                audioResampler.reset()
                audioQueue.clear()
                audioQueueSize.set(0)
            }

            var playbackStartTimeNs = System.nanoTime()
            var firstFrameTsUs      = -1L
            var preInitTriggered    = false
            var renderedBm          : ImageBitmap? = null

            while (frame != null && isPlaying) {
                if (pendingSeek.get() != null) return false

                // After a resume the timing base is reset, so frames are not counted late for the
                // time spent paused.
                if (isPaused) {
                    soundLine?.stop()
                    while (isPaused && isPlaying) {
                        if (pendingSeek.get() != null) return false
                        delay(50)
                    }
                    if (!isPlaying) return false
                    soundLine?.start()
                    playbackStartTimeNs = System.nanoTime()
                    firstFrameTsUs      = -1L
                }

                when (frame.type) {
                    Frame.Type.VIDEO -> {
                        if (firstFrameTsUs < 0L) {
                            firstFrameTsUs      = frame.timestamp
                            playbackStartTimeNs = System.nanoTime()
                        }

                        val t0     = System.nanoTime()
                        renderedBm = if (frame.imageChannels == 4) convertFrameDirect(frame)
                        else convertFrameBGR(frame)
                        avgRenderTimeMs =
                            avgRenderTimeMs * 0.9f + (System.nanoTime() - t0) / 1_000_000f * 0.1f

                        // Timestamps are microseconds. A frame 1 s after the first has a 1 000 000
                        // 000 ns offset; at speed 2 it is due 0.5 s after playback started.
                        val frameOffsetNs  = (frame.timestamp - firstFrameTsUs) * 1_000L
                        val targetDelayNs  = (frameOffsetNs / playbackSpeed).toLong()
                        val elapsed        = System.nanoTime() - playbackStartTimeNs
                        val delayNs        = targetDelayNs - elapsed

                        when {
                            // A frame more than 50 ms late is counted as dropped and is not shown
                            // or used for the position.
                            delayNs < -50_000_000L -> {
                                droppedFrameCount++
                                totalFrameCount++

                                frame = segGrabber.grab()
                                continue
                            }
                            // A frame more than 1 ms early waits, in whole milliseconds; earlier
                            // frames are shown at once.
                            delayNs > 1_000_000L -> delay(delayNs / 1_000_000)
                            else -> {}
                        }

                        // Only push bitmap if we actually have a valid render and it wasn't dropped
                        if (renderedBm != null) {
                            _videoFrame.value = renderedBm
                        }

                        totalFrameCount++
                        framesSinceLastFpsUpdate++
                        updateStats()

                        val offsetSec = (frame.timestamp - baseTsUs) / 1_000_000.0
                        currentPlaybackPositionSec = segStart + offsetSec
                        onCurrentTime(currentPlaybackPositionSec.toInt())

                        // Prepares the next segment's grabber once, after more than 2 s of this
                        // segment has played.
                        if (!preInitTriggered && offsetSec > 2.0) {
                            preInitTriggered = true
                            preInitNext()
                        }
                    }

                    Frame.Type.AUDIO -> queueAudio(frame)
                    else -> {}
                }

                // The average includes every grab, audio frames too.
                val decodeT0  = System.nanoTime()
                frame         = segGrabber.grab()
                avgDecodeTimeMs = avgDecodeTimeMs * 0.9f +
                        (System.nanoTime() - decodeT0) / 1_000_000f * 0.1f
            }

            true

        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops; any other error ends the segment as
            // if it had finished.
            if (e is CancellationException) throw e
            true
        } finally {
            runCatching {
                segGrabber.stop()
                segGrabber.release()
            }
        }
    }


    /**
     * Opens the grabber for the segment after the current position in the background. It does
     * nothing when that segment is not cached yet or a grabber is already prepared.
     */
    private fun preInitNext() {
        val playlist = hlsPlaylist ?: return
        val nextIdx  = findCurrentSegmentIndex() + 1
        if (nextIdx >= playlist.segments.size) return
        val data = segmentCache[nextIdx] ?: return
        if (nextGrabber != null) return

        // Opening the demuxer for the next segment is slow, so it runs on the IO dispatcher.
        preInitJob = scope.launch(Dispatchers.IO) {
            try {
                val g = createOptimizedGrabber(data)
                // A grabber finished after cancellation is closed instead of stored, so clearCache
                // cannot miss it.
                if (isActive) {
                    nextData     = data
                    nextGrabber  = g
                } else runCatching {
                    g.stop()
                    g.release()
                }
            } catch (e: Exception) {
                nextGrabber  = null
                nextData     = null
            }
        }
    }

    /**
     * Returns the first segment whose end lies beyond the current position, or the last index when
     * the position is past them all, and 0 without a playlist.
     */
    private fun findCurrentSegmentIndex(): Int {
        val playlist = hlsPlaylist ?: return 0
        playlist.segments.forEachIndexed { i, seg ->
            if (currentPlaybackPositionSec < seg.startTime + seg.duration) return i
        }
        return playlist.segments.lastIndex
    }

    /**
     * Plays the single direct grabber on one IO coroutine. Seeks are applied by setting the
     * grabber's timestamp, and frames are paced against the time since the first frame after each
     * start, seek or resume.
     */
    private fun startDirectPlayback() {
        playbackJob?.cancel()
        playbackJob = scope.launch(Dispatchers.IO) {
            val g = grabber ?: return@launch

            pendingSeek.getAndSet(null)?.let { pos ->
                g.timestamp = (pos * 1_000_000).toLong()
                soundLine?.flush()
                audioResampler.reset()
                audioQueue.clear()
                audioQueueSize.set(0)
            }

            var playbackStartTimeNs = System.nanoTime()
            var firstFrameTsUs = -1L
            var localBitmap: ImageBitmap? = null

            // While paused, a seek moves the grabber at once, and the timing base is reset on
            // resume.
            while (isActive && isPlaying) {
                if (isPaused) {
                    soundLine?.stop()
                    while (isPaused && isActive) {
                        pendingSeek.getAndSet(null)?.let { pos ->
                            g.timestamp = (pos * 1_000_000).toLong()
                            firstFrameTsUs = -1L
                        }
                        delay(100)
                    }
                    soundLine?.start()
                    playbackStartTimeNs = System.nanoTime()
                    firstFrameTsUs = -1L
                }

                if (!isActive || !isPlaying) break

                // Resetting firstFrameTsUs makes the first frame after the seek the new timing
                // base, so frames after the jump are not treated as late.
                pendingSeek.getAndSet(null)?.let { pos ->
                    g.timestamp = (pos * 1_000_000).toLong()
                    firstFrameTsUs = -1L
                    playbackStartTimeNs = System.nanoTime()
                    soundLine?.flush()
                    audioResampler.reset()
                    audioQueue.clear()
                    audioQueueSize.set(0)
                }

                val decodeStart = System.nanoTime()
                // A null frame means end of stream and leaves the loop.
                val frame = g.grab() ?: break
                val decodeTime = (System.nanoTime() - decodeStart) / 1_000_000f
                avgDecodeTimeMs = avgDecodeTimeMs * 0.9f + decodeTime * 0.1f

                when (frame.type) {
                    Frame.Type.VIDEO -> {
                        if (firstFrameTsUs < 0) {
                            firstFrameTsUs = frame.timestamp
                            playbackStartTimeNs = System.nanoTime()
                        }

                        val renderStart = System.nanoTime()
                        localBitmap = if (frame.imageChannels == 4) {
                            convertFrameDirect(frame)
                        } else {
                            convertFrameBGR(frame)
                        }
                        val renderTime = (System.nanoTime() - renderStart) / 1_000_000f
                        avgRenderTimeMs = avgRenderTimeMs * 0.9f + renderTime * 0.1f

                        val frameOffsetNs = (frame.timestamp - firstFrameTsUs) * 1_000
                        val targetElapsedNs = (frameOffsetNs / playbackSpeed).toLong()
                        val elapsedTimeNs = System.nanoTime() - playbackStartTimeNs
                        val delayNs = targetElapsedNs - elapsedTimeNs

                        // A frame more than 50 ms late is counted and skipped, and continue goes
                        // straight to the next grab.
                        if (delayNs < -50_000_000) {
                            droppedFrameCount++
                            totalFrameCount++
                            continue
                        } else if (delayNs > 1_000_000) {
                            delay(delayNs / 1_000_000)
                        }

                        // Only push bitmap if we actually have a valid render and it wasn't dropped
                        if (localBitmap != null) {
                            _videoFrame.value = localBitmap
                        }

                        totalFrameCount++
                        framesSinceLastFpsUpdate++
                        updateStats()

                        // Frame timestamps run on the stream clock, which for MPEG-TS (HLS) starts
                        // above zero; seeks are relative to that start.
                        currentPlaybackPositionSec = (frame.timestamp - g.formatContext.start_time().coerceAtLeast(0)) / 1_000_000.0
                        onCurrentTime(currentPlaybackPositionSec.toInt())
                    }
                    Frame.Type.AUDIO -> {
                        queueAudio(frame)
                    }
                    else -> {}
                }
            }

            // Reached only at end of stream while still playing, not after cancellation or
            // release.
            if (isActive && isPlaying) {
                onVideoEnd()
                // Back to the start, where the loop or a later play begins.
                g.timestamp = 0L
                if (isLooping) {
                    // Launches a new playback job from the rewound grabber; it cancels this one as
                    // it finishes.
                    startDirectPlayback()
                } else {
                    isPlaying = false
                    currentPlaybackPositionSec = 0.0
                    onCurrentTime(0)
                }
            }
        }
    }

    /**
     * Fetches and decrypts segments fromIndex up to fromIndex + 4 in order. Only one prefetch runs
     * at a time, so a call made while one is active is ignored. For fromIndex 7 it fetches 7 to 11
     * and drops cached indexes below 6, keeping the previous segment.
     */
    private fun startPrefetch(fromIndex: Int) {
        if (prefetchJob?.isActive == true) return

        prefetchJob = scope.launch(Dispatchers.IO) {
            val playlist = hlsPlaylist ?: return@launch
            val keyBytes = hlsKeyBytes ?: return@launch

            // Drop cached segments that lie behind the current position
            segmentCache.keys.filter { it < fromIndex - 1 }.forEach { segmentCache.remove(it) }

            val end = minOf(fromIndex + cacheSize, playlist.segments.size)
            for (i in fromIndex until end) {
                if (!isActive) break
                // Segments already cached are not downloaded again.
                if (segmentCache.containsKey(i)) continue

                try {
                    val segment = playlist.segments[i]
                    val encrypted = httpClient.get(segment.url) {
                        hlsHeaders?.forEach { (k, v) -> header(k, v) }
                    }.readBytes()

                    // Decrypts with AES-128 in CBC mode using the segment's IV. A failed download
                    // or decryption leaves the slot empty, and getSegment tries again later.
                    segmentCache[i] = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                        init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(segment.iv))
                    }.doFinal(encrypted)
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                }
            }
        }
    }

    /**
     * Returns the decrypted segment from the cache, otherwise waits up to 60 × 50 ms = 3 s for the
     * prefetcher, otherwise downloads and decrypts it here. onBuffer(true) marks the wait, and
     * null is returned when the fallback fails.
     */
    private suspend fun getSegment(index: Int, segment: HLSSegment, keyBytes: ByteArray): ByteArray? {
        segmentCache[index]?.let { return it }

        onBuffer(true)

        // Give the prefetcher a chance to deliver the segment first
        repeat(60) {
            if (segmentCache.containsKey(index)) {
                onBuffer(false)
                return segmentCache[index]
            }
            delay(50)
        }

        return try {
            val encrypted = httpClient.get(segment.url) {
                hlsHeaders?.forEach { (k, v) -> header(k, v) }
            }.readBytes()

            val decrypted = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                init(Cipher.DECRYPT_MODE, SecretKeySpec(keyBytes, "AES"), IvParameterSpec(segment.iv))
            }.doFinal(encrypted)

            segmentCache[index] = decrypted
            onBuffer(false)
            decrypted
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            onBuffer(false)
            null
        }
    }

    /**
     * Returns the segment containing pos and the offset inside it. With segments starting at 0, 4
     * and 8 of 4 s each, pos 9.5 gives (2, 1.5). A position past the end gives (last index, 0.0),
     * and an empty list gives (0, 0.0).
     */
    private fun findSegmentForPosition(playlist: HLSPlaylist, pos: Double): Pair<Int, Double> {
        playlist.segments.forEachIndexed { i, seg ->
            if (pos < seg.startTime + seg.duration) return i to pos - seg.startTime
        }
        return playlist.segments.lastIndex.coerceAtLeast(0) to 0.0
    }

    /**
     * Cancels the prefetch and pre-init jobs without waiting, empties the cache and closes any
     * prepared grabber.
     */
    private fun clearCache() {
        prefetchJob?.cancel()
        preInitJob?.cancel()
        prefetchJob = null
        segmentCache.clear()
        runCatching {
            nextGrabber?.stop()
            nextGrabber?.release()
        }
        nextGrabber = null
        nextData    = null
    }
    /**
     * Reads two hex digits per byte, so "0A1f" gives [10, 31]; with an odd length the last digit
     * is ignored.
     */
    private fun hexToBytes(hex: String) = ByteArray(hex.length / 2) {
        ((Character.digit(hex[it * 2], 16) shl 4) + Character.digit(hex[it * 2 + 1], 16)).toByte()
    }

    // Public control APIs
    fun pause() {
        // The playback loops see the flag between frames; the line stops at once so no more audio
        // is heard.
        isPaused = true
        soundLine?.stop()
    }

    fun resume() {
        // Without an active playback, resume starts one through play.
        if (!isPlaying) play()
        else {
            isPaused = false
            soundLine?.start()
        }
    }

    fun seekTo(pos: Float) {
        // Clamped to [0, duration - 1 s]: FFmpeg adds the stream's start time (above zero in HLS) and cannot seek to
        // the very end, so a seek there plays the last second. With a duration under 1 s, every seek goes to 0.
        pendingSeek.set(pos.coerceIn(0f, (totalDurationSec - 1).coerceAtLeast(0.0).toFloat()))
    }

    fun setSpeed(s: PlayerSpeed) {
        // Changes frame pacing and audio resampling from the next frame and the next audio chunk.
        playbackSpeed = when (s) {
            PlayerSpeed.X0_5 -> 0.5f
            PlayerSpeed.X0_75 -> 0.75f
            PlayerSpeed.X1 -> 1.0f
            PlayerSpeed.X1_25 -> 1.25f
            PlayerSpeed.X1_5 -> 1.5f
            PlayerSpeed.X2 -> 2.0f
        }
    }

    fun setVolume(v: Float) {
        // Values at or above 0.99 after clamping leave samples unscaled in queueAudio.
        volume = v.coerceIn(0f, 1f)
    }

    fun setLoop(l: Boolean) {
        isLooping = l
    }

    /**
     * Stops playback and clears all per-source state so a new load can start; the instance stays
     * usable.
     */
    fun release() {
        // Flags are cleared first so loops that are still running leave at their next check.
        isPlaying = false
        isPaused = false
        audioRunning = false

        playbackJob?.cancel()
        prefetchJob?.cancel()
        audioJob?.cancel()

        hlsPlaylist = null
        hlsKeyBytes = null
        hlsHeaders = null
        isEncryptedMode = false
        currentPlaybackPositionSec = 0.0
        // A seek stored before release does not carry over to the next source.
        pendingSeek.set(null)

        clearCache()
        audioQueue.clear()
        audioQueueSize.set(0)
        audioResampler.reset()

        val oldJob = playbackJob
        val oldAudioJob = audioJob
        val oldLine = soundLine
        val oldGrabber = grabber
        runCatching { oldLine?.stop() }
        // Fields are nulled right away so isLoaded turns false and a new load can set new values
        // while the old objects are still being closed.
        soundLine = null
        grabber = null

        // The cancelled playback job may still be inside a grab, and the audio job inside a write,
        // so the old grabber and line are closed once both have finished.
        scope.launch(Dispatchers.IO) {
            oldJob?.join()
            oldAudioJob?.join()
            runCatching { oldLine?.close() }
            runCatching {
                oldGrabber?.stop()
                oldGrabber?.release()
            }
        }

        // Dropping the buffers makes the next frame allocate new ones for its own size.
        pixelBuffer = null
        srcBuffer = null
        bufW = 0
        bufH = 0

        // Clears the picture shown by anything collecting videoFrame.
        _videoFrame.value = null
    }

}
