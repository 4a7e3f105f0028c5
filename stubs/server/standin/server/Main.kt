// Stand-in for the course service's backend (not the real service): a small Ktor server on
// 127.0.0.1 answering every path of com.selvario.network.ApiPath with the app's own models, plus
// the socket.io endpoint and the media. Start: mvn -q compile exec:java@standin
// Settings (system property / environment variable):
//   standin.port / STANDIN_PORT           port, default 8085 (NetworkConstant's default address)
//   standin.data / STANDIN_DATA           catalogue file, default stubs/server/catalogue.json
//   standin.state / STANDIN_STATE         JSON file that keeps students between runs (default: memory only)
//   standin.hmac.key / STANDIN_HMAC_KEY   key that signs live-class joins (default: random per start)
package standin.server

import com.selvario.models.ErrorWrapper
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.TextContent
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.plugins.partialcontent.PartialContent
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.serializer
import java.io.File
import java.security.SecureRandom
import java.util.HexFormat

val standInJson = Json { encodeDefaults = true; ignoreUnknownKeys = true; isLenient = true }

fun setting(name: String, default: String?): String? =
    System.getProperty(name) ?: System.getenv(name.uppercase().replace('.', '_')) ?: default

/** An answer other than success: the status and the message of the ErrorWrapper body. */
class Fail(val status: HttpStatusCode, message: String, val code: Int = status.value) : Exception(message)

/** What a handler sees: the call and the signed-in student; on an open path a caller who sends no token is [GUEST]. */
class Ctx(val call: ApplicationCall, val signedIn: StudentRecord?) {
    val student: StudentRecord
        get() = signedIn ?: GUEST.takeIf { call.request.headers["Authorization"] == null } ?: throw Fail(HttpStatusCode.Unauthorized, "Unauthorized")
}

/** Who browses the public pages without signing in: no account, so nothing owned, bought or done. */
val GUEST = StudentRecord(id = "", fullName = "Guest", dialcode = "", mobile = "")

class StandInServer(
    val port: Int = setting("standin.port", "8085")!!.toInt(),
    val catalogue: Catalogue = Catalogue.load(File(setting("standin.data", "stubs/server/catalogue.json")!!)),
    val state: State = State(setting("standin.state", null)?.let(::File)),
    val hmacKey: ByteArray = setting("standin.hmac.key", null)?.toByteArray() ?: ByteArray(32).also { SecureRandom().nextBytes(it) },
    makeMedia: Boolean = true,
) {
    val media = Media(makeMedia)
    val uploadDir: File = setting("standin.state", null)?.let { File(it).absoluteFile.parentFile.resolve("uploads") }
        ?: java.nio.file.Files.createTempDirectory("standin-uploads").toFile()
    init { uploadDir.mkdirs() }
    val sockets = SocketHub { state.studentByToken(it)?.id }
    private var engine: EmbeddedServer<*, *>? = null

    init {
        // A desktop that shows a QR code sends its code (socketOn) on the login socket and waits for a sign-in.
        sockets.onEvent = { client, name, data -> if (name == LOGIN_EVENT && data is JsonPrimitive) client.keys += data.content }
        sockets.onConnect = { client -> client.studentId?.let { announceLive(client) } }
    }

    /** Starts listening on 127.0.0.1 and gives the port (a free one when [port] is 0). */
    fun start(wait: Boolean = false): Int {
        val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
            install(WebSockets)
            // Files answer range requests, as a file host does: FFmpeg reads and seeks an MP4 over HTTP in pieces.
            install(PartialContent)
            // Every error in the service's JSON shape (ErrorWrapper), a route's plain text and Ktor's own (no such path) too.
            install(StatusPages) {
                status(*HttpStatusCode.allStatusCodes.filter { it.value >= 400 }.toTypedArray()) { code ->
                    if (content.contentType?.match(ContentType.Text.Plain) != false) call.respondText(standInJson.encodeToString(ErrorWrapper.serializer(),
                        ErrorWrapper(code.value, (content as? TextContent)?.text ?: code.description)), ContentType.Application.Json, code)
                }
            }
            routing {
                sockets.install(this)
                authRoutes(this@StandInServer)
                homeRoutes(this@StandInServer)
                contentRoutes(this@StandInServer)
                testRoutes(this@StandInServer)
                mediaRoutes(this@StandInServer)
            }
        }
        engine = server
        server.start(wait = false)
        val bound = runBlocking { server.engine.resolvedConnectors().first().port }
        base = "http://127.0.0.1:$bound/"
        println("[stand-in] course service stand-in on http://127.0.0.1:$bound/")
        if (wait) Thread.currentThread().join()
        return bound
    }

    fun stop() {
        engine?.stop(100, 1000)
    }

    /** Marks a package bought for a student. For tests only: no HTTP path reaches it. */
    fun markBought(studentId: String, packageId: String) = state.markBought(studentId, packageId)

    /** The student whose token the call's bearer header carries, if any. */
    fun studentOf(call: ApplicationCall): StudentRecord? =
        state.studentByToken(call.request.headers["Authorization"]?.removePrefix("Bearer ")?.trim())

    fun hex(bytes: ByteArray): String = HexFormat.of().formatHex(bytes)

    /** The address the server answers on, once started. */
    var base: String = "http://127.0.0.1:$port/"
        private set

    suspend fun <R> answer(call: ApplicationCall, open: Boolean, serializer: KSerializer<R>, handler: suspend Ctx.() -> R) {
        val (status, text) = try {
            val student = studentOf(call)
            if (!open && student == null) throw Fail(HttpStatusCode.Unauthorized, "Unauthorized")
            HttpStatusCode.OK to standInJson.encodeToString(serializer, Ctx(call, student).handler())
        } catch (f: Fail) {
            f.status to standInJson.encodeToString(ErrorWrapper.serializer(), ErrorWrapper(f.code, f.message))
        } catch (e: Exception) {
            HttpStatusCode.BadRequest to standInJson.encodeToString(ErrorWrapper.serializer(), ErrorWrapper(400, e.message ?: "Bad request"))
        }
        call.respondText(text, ContentType.Application.Json, status)
    }
}

/** A POST under api/student/ with no body, answered with an [R] as JSON. */
inline fun <reified R> Route.api(s: StandInServer, name: String, open: Boolean = false, noinline handler: suspend Ctx.() -> R) {
    post("/api/student/$name") { s.answer(call, open, serializer<R>(), handler) }
}

/** A POST under api/student/ whose JSON body is a [B], answered with an [R] as JSON. */
inline fun <reified B, reified R> Route.apiBody(s: StandInServer, name: String, open: Boolean = false, noinline handler: suspend Ctx.(B) -> R) {
    post("/api/student/$name") {
        s.answer(call, open, serializer<R>()) { handler(standInJson.decodeFromString(serializer<B>(), call.receiveText().ifBlank { "{}" })) }
    }
}

fun main() {
    StandInServer().start(wait = true)
}
