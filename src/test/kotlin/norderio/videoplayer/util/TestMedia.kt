package norderio.videoplayer.util

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.jupiter.api.Assumptions

/**
 * Lesson media for the player tests, made with Debian's ffmpeg and served on 127.0.0.1: a 3 s MP4,
 * the same as plain HLS (three 1 s segments), an AES-128 copy whose first two segments use the IV in
 * the playlist and whose third falls back to its index, a master playlist over it, a copy with
 * its second segment missing, and one starting at media sequence 7 with no IV in the playlist.
 */
object TestMedia {
    private val ffmpeg = File("/usr/bin/ffmpeg")
    val key = ByteArray(16) { (it * 7 + 3).toByte() }
    private val playlistIv = ByteArray(16) { (0xA0 + it).toByte() }
    val userAgents = CopyOnWriteArrayList<String>()

    fun assumeFfmpeg() = Assumptions.assumeTrue(ffmpeg.canExecute(), "ffmpeg is not installed")

    val dir: File by lazy { make() }

    val baseUrl: String by lazy {
        val root = dir
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.requestHeaders.getFirst("User-Agent")?.let { userAgents += it }
            val file = File(root, ex.requestURI.path.removePrefix("/"))
            val body = if (file.isFile) file.readBytes() else "not found".toByteArray()
            ex.sendResponseHeaders(if (file.isFile) 200 else 404, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}"
    }

    fun plainSegment(i: Int) = File(dir, "plain/seg$i.ts").readBytes()

    private fun make(): File {
        val d = Files.createTempDirectory("player-media").toFile()
        File(d, "plain").mkdirs()
        val src = "-f lavfi -i testsrc=size=320x240:rate=25 -f lavfi -i sine=frequency=440 -t 3 " +
            "-c:v libx264 -g 25 -pix_fmt yuv420p -c:a aac"
        ffmpeg(d, "$src clip.mp4")
        ffmpeg(d, "$src -f hls -hls_time 1 -hls_playlist_type vod -hls_segment_filename plain/seg%d.ts plain/index.m3u8")

        val aes = File(d, "aes").apply { mkdirs() }
        val gap = File(d, "gap").apply { mkdirs() }
        val playlist = buildString {
            val lines = File(d, "plain/index.m3u8").readLines()
            lines.forEachIndexed { i, line ->
                val next = lines.getOrNull(i + 1)
                if (next == "seg0.ts") appendLine("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\",IV=0x" + playlistIv.toHex())
                if (next == "seg2.ts") appendLine("#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"")
                appendLine(line)
            }
        }
        for (i in 0..2) {
            val encrypted = encrypt(plainSegment(i, d), if (i < 2) playlistIv else sequenceIv(i))
            File(aes, "seg$i.ts").writeBytes(encrypted)
            if (i != 1) File(gap, "seg$i.ts").writeBytes(encrypted)
        }
        File(aes, "index.m3u8").writeText(playlist)
        File(gap, "index.m3u8").writeText(playlist)
        // Media sequence 7 and no IV at all: segment i is encrypted with IV 7 + i.
        val seq = File(d, "seq").apply { mkdirs() }
        for (i in 0..2) File(seq, "seg$i.ts").writeBytes(encrypt(plainSegment(i, d), sequenceIv(7 + i)))
        File(seq, "index.m3u8").writeText(
            playlist.replace(Regex(",IV=0x\\w+"), "").replace("#EXT-X-MEDIA-SEQUENCE:0", "#EXT-X-MEDIA-SEQUENCE:7")
        )
        File(d, "master.m3u8").writeText("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=900000,RESOLUTION=320x240\naes/index.m3u8\n")
        return d
    }

    private fun plainSegment(i: Int, d: File) = File(d, "plain/seg$i.ts").readBytes()

    private fun sequenceIv(n: Int) = ByteBuffer.allocate(16).putLong(8, n.toLong()).array()

    private fun encrypt(data: ByteArray, iv: ByteArray) = Cipher.getInstance("AES/CBC/PKCS5Padding")
        .apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
        .doFinal(data)

    private fun ffmpeg(d: File, args: String) {
        val p = ProcessBuilder(listOf(ffmpeg.path, "-loglevel", "error", "-y") + args.split(" "))
            .directory(d).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { out }
    }

    private fun ByteArray.toHex() = joinToString("") { "%02x".format(it) }
}
