// Stand-in for the course service's backend (not the real service): the media it hands out. At
// start it makes, with the machine's ffmpeg (if there), an MP4, a plain HLS stream and an AES-128
// HLS stream in a temporary folder, and it draws note and question-paper PDFs with PDFBox.
package standin.server

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.get
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.security.SecureRandom

class Media(make: Boolean, ffmpeg: File = File(setting("standin.ffmpeg", "/usr/bin/ffmpeg")!!)) {
    val dir: File = Files.createTempDirectory("standin-media").toFile().also { it.deleteOnExit() }

    /** The AES-128 key of the encrypted stream, as the hex the app's player takes. */
    val aesKeyHex: String

    val ready: Boolean

    init {
        val key = ByteArray(16).also { SecureRandom().nextBytes(it) }
        aesKeyHex = key.joinToString("") { "%02x".format(it) }
        ready = make && ffmpeg.canExecute() && runCatching { make(ffmpeg, key) }.onFailure { println("[stand-in] media not made: $it") }.isSuccess
        if (make && !ready) println("[stand-in] no ffmpeg at $ffmpeg: video links will answer 404")
        Runtime.getRuntime().addShutdownHook(Thread { dir.deleteRecursively() })
    }

    private fun make(ffmpeg: File, key: ByteArray) {
        val mp4 = File(dir, "sample.mp4")
        run(ffmpeg.path, "-f", "lavfi", "-i", "testsrc=duration=8:size=320x180:rate=25", "-f", "lavfi", "-i", "sine=frequency=440:duration=8",
            "-c:v", "libx264", "-g", "50", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-movflags", "+faststart", mp4.path)
        for (kind in listOf("plain", "aes")) {
            val out = File(dir, kind).apply { mkdirs() }
            val args = mutableListOf(ffmpeg.path, "-i", mp4.path, "-c", "copy", "-hls_time", "2", "-hls_playlist_type", "vod",
                "-hls_segment_filename", File(out, "seg%d.ts").path)
            if (kind == "aes") {
                File(dir, "aes.key").writeBytes(key)
                // URI of the key (served only to a signed-in student), the key file, the IV
                File(dir, "aes.keyinfo").writeText("key\n${File(dir, "aes.key").path}\n${"0".repeat(31)}1\n")
                args += listOf("-hls_key_info_file", File(dir, "aes.keyinfo").path)
            }
            run(*(args + File(out, "index.m3u8").path).toTypedArray())
            File(out, "master.m3u8").writeText("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=320x180\nindex.m3u8\n")
        }
    }

    private fun run(vararg command: String) {
        val p = ProcessBuilder(command[0], "-y", "-loglevel", "error", *command.drop(1).toTypedArray()).redirectErrorStream(true).start()
        val log = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "ffmpeg failed: $log" }
    }

    /** A file under the media folder, or null for anything outside it or missing. */
    fun file(path: String): File? = File(dir, path).canonicalFile.takeIf { it.path.startsWith(dir.canonicalPath + File.separator) && it.isFile }
}

/** A small PDF: a title and the lines given, one page. */
fun pdf(title: String, lines: List<String>): ByteArray = PDDocument().use { doc ->
    val page = PDPage(PDRectangle.A4).also(doc::addPage)
    PDPageContentStream(doc, page).use { s ->
        s.beginText()
        s.setFont(PDType1Font.HELVETICA_BOLD, 18f)
        s.newLineAtOffset(56f, 780f)
        s.showText(title.ascii())
        s.setFont(PDType1Font.HELVETICA, 12f)
        s.setLeading(18f)
        lines.forEach { s.newLine(); s.showText(it.ascii()) }
        s.endText()
    }
    ByteArrayOutputStream().also(doc::save).toByteArray()
}

// The standard Type 1 fonts carry WinAnsi only.
private fun String.ascii() = map { if (it.code in 32..126) it else '?' }.joinToString("")

/** Signs a live class's meeting id and password with the server's HMAC key. */
fun StandInServer.signMeeting(meetingId: String, password: String): String {
    val mac = javax.crypto.Mac.getInstance("HmacSHA256").apply { init(javax.crypto.spec.SecretKeySpec(hmacKey, "HmacSHA256")) }
    return hex(mac.doFinal("$meetingId:$password".toByteArray()))
}

fun Route.mediaRoutes(s: StandInServer) {
    get("/media/aes/key") {
        if (s.studentOf(call) == null) {
            call.respond(HttpStatusCode.Unauthorized, "Unauthorized")
        } else call.respondFile(File(s.media.dir, "aes.key"))
    }
    get("/media/{path...}") {
        val path = call.parameters.getAll("path").orEmpty().joinToString("/")
        val file = s.media.takeIf { path == "sample.mp4" || path.startsWith("plain/") || path.startsWith("aes/") }?.file(path)
        if (file == null) call.respond(HttpStatusCode.NotFound, "Not found") else call.respondFile(file)
    }
    // Note PDFs: a paid note only for a student who bought one of its packages.
    get("/pdf/note/{id}") {
        val (subject, note) = s.catalogue.note(call.parameters["id"]?.removeSuffix(".pdf")) ?: return@get call.respond(HttpStatusCode.NotFound, "Not found")
        val student = s.studentOf(call)
        if (note.paid && (student == null || s.catalogue.packagesOfSubject(subject.id).none { s.state.isPurchased(student.id, it.id) })) {
            return@get call.respond(HttpStatusCode.Forbidden, "Purchase required")
        }
        call.respondBytes(pdf(note.name, note.lines), ContentType.Application.Pdf)
    }
    get("/pdf/law/{id}") {
        val law = s.catalogue.laws.find { it.id == call.parameters["id"]?.removeSuffix(".pdf") } ?: return@get call.respond(HttpStatusCode.NotFound, "Not found")
        call.respondBytes(pdf(law.title, law.lines), ContentType.Application.Pdf)
    }
    get("/pdf/test/{id}") {
        val test = s.catalogue.test(call.parameters["id"]?.removeSuffix(".pdf")) ?: return@get call.respond(HttpStatusCode.NotFound, "Not found")
        call.respondBytes(pdf(test.title, test.paper), ContentType.Application.Pdf)
    }
    // Thumbnails and banners: one solid colour per id, so the pictures tell the items apart.
    get("/thumbnails/{id}") {
        val image = java.awt.image.BufferedImage(160, 90, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color.getHSBColor((call.parameters["id"].hashCode() and 0xff) / 255f, 0.45f, 0.75f)
        g.fillRect(0, 0, 160, 90)
        g.dispose()
        val png = ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        call.respondBytes(png, ContentType.Image.PNG)
    }
    // Uploaded answer PDFs and profile images, under unguessable names.
    get("/files/{name}") {
        val file = File(s.uploadDir, call.parameters["name"].orEmpty()).takeIf { it.isFile && it.parentFile == s.uploadDir }
            ?: return@get call.respond(HttpStatusCode.NotFound, "Not found")
        call.respondFile(file)
    }
    // The join page a live class's signed URL opens: checks the signature before showing the class.
    get("/live/join") {
        val id = call.parameters["mtId"].orEmpty()
        val pwd = call.parameters["mtpwd"].orEmpty()
        val meeting = s.catalogue.meetings.find { it.meetingId == id && it.password == pwd }
        if (meeting == null || call.parameters["signature"] != s.signMeeting(id, pwd)) {
            return@get call.respondText("<h1>Invalid meeting link</h1>", ContentType.Text.Html, HttpStatusCode.Forbidden)
        }
        call.respondText("<h1>${meeting.topic}</h1><p>Live class ${meeting.meetingId} with ${meeting.faculty}</p>", ContentType.Text.Html)
    }
    // The spreadsheet page a spreadsheet question opens (Question.domain + "/" + sheet id).
    get("/sheet/{id}") {
        call.respondText("<h1>Sheet ${call.parameters["id"]}</h1><p>Answer sheet of the stand-in service.</p>", ContentType.Text.Html)
    }
}
