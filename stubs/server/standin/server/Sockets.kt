// Stand-in for the course service's backend (not the real service): the socket.io endpoint that
// SocketManagerDesktop and LoginSocketManagerDesktop (socket.io-client 2.x, websocket transport
// only) connect to. It speaks the few engine.io v4 / socket.io v5 frames they use over Ktor's
// websockets: open "0{...}", connect "40", event "42[...]", disconnect "41", ping "2" / pong "3".
package standin.server

import io.ktor.server.routing.Route
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SocketHub(private val studentOfToken: (String?) -> String?) {

    /** One connected socket; [studentId] is set when its query carries a valid student token. */
    class Client(
        val sid: String,
        val session: DefaultWebSocketServerSession,
        val query: Map<String, String>,
        val studentId: String?,
    ) {
        val keys: MutableSet<String> = ConcurrentHashMap.newKeySet()
    }

    val clients = ConcurrentHashMap<String, Client>()

    /** Called for every event a client emits: (client, event name, first argument). */
    var onEvent: suspend (Client, String, JsonElement?) -> Unit = { _, _, _ -> }

    /** Called once a client has joined the default namespace. */
    var onConnect: suspend (Client) -> Unit = {}

    suspend fun emit(client: Client, event: String, data: JsonElement) {
        val frame = buildJsonArray { add(JsonPrimitive(event)); add(data) }
        runCatching { client.session.send(Frame.Text("42$frame")) }
    }

    suspend fun emitToKey(key: String, event: String, data: JsonElement): Int {
        val targets = clients.values.filter { key in it.keys }
        targets.forEach { emit(it, event, data) }
        return targets.size
    }

    suspend fun emitToStudent(studentId: String, event: String, data: JsonElement) {
        clients.values.filter { it.studentId == studentId }.forEach { emit(it, event, data) }
    }

    fun install(route: Route) {
        route.webSocket("/socket.io/") { serve(this) }
    }

    private suspend fun serve(session: DefaultWebSocketServerSession) {
        val query = session.call.request.queryParameters.entries().associate { it.key to it.value.first() }
        if (query["EIO"] != "4") {
            session.close(CloseReason(CloseReason.Codes.CANNOT_ACCEPT, "EIO=4 only"))
            return
        }
        val sid = UUID.randomUUID().toString()
        // The main socket names its student in clientId and proves it with token; the login
        // socket of a signed-out desktop carries no student token.
        val student = studentOfToken(query["token"])?.takeIf { query["clientId"] == null || it == query["clientId"] }
        val client = Client(sid, session, query, student)
        session.send(Frame.Text("""0{"sid":"$sid","upgrades":[],"pingInterval":$PING_MS,"pingTimeout":$PING_MS,"maxPayload":1000000}"""))
        val pinger = session.launch {
            while (true) {
                delay(PING_MS.toLong()); session.send(Frame.Text("2"))
            }
        }
        try {
            for (frame in session.incoming) {
                val text = (frame as? Frame.Text)?.readText() ?: continue
                when {
                    text == "2" -> session.send(Frame.Text("3"))
                    text.startsWith("40") -> {
                        if (query["clientId"] != null && student == null) {
                            session.send(Frame.Text("""44{"message":"Unauthorized"}"""))
                        } else {
                            clients[sid] = client
                            session.send(Frame.Text("""40{"sid":"$sid"}"""))
                            onConnect(client)
                        }
                    }
                    text.startsWith("41") -> clients.remove(sid)
                    text.startsWith("42") && clients.containsKey(sid) -> {
                        val args = runCatching { standInJson.parseToJsonElement(text.substring(2)) as JsonArray }.getOrNull()
                        val name = args?.firstOrNull()?.jsonPrimitive?.content ?: continue
                        onEvent(client, name, args.getOrNull(1))
                    }
                }
            }
        } finally {
            pinger.cancel()
            clients.remove(sid)
        }
    }

    companion object {
        const val PING_MS = 25000
    }
}
