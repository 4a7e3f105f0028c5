package standin.server

import com.selvario.models.ErrorWrapper
import com.selvario.models.auth.login.CodeResponse
import com.selvario.models.auth.login.LoginRequest
import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.common.encrypter.Stream
import com.selvario.models.auth.signup.RegResponseWrapper
import com.selvario.models.content.DynamicStreamingDetailsResponseWrapper
import com.selvario.models.content.VideoDetailsRequest
import com.selvario.models.content.Solution
import com.selvario.models.content.StudyQuestionListResponseWrapper
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.StudyScoreResponseWrapper
import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.models.zoom.ZoomSignatureResponseWrapper
import com.selvario.network.IdArgs
import com.selvario.network.SendOtpArgs
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.socket.client.IO
import io.socket.client.Socket
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.serializer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StandInServerTest {
    private val server = StandInServer(port = 0, state = State(null), makeMedia = false)
    private val base = "http://127.0.0.1:${server.start()}/"
    private val client = HttpClient(CIO)
    private var numbers = 9800000100L

    @AfterAll
    fun stop() {
        client.close()
        server.stop()
    }

    private suspend inline fun <reified B> post(name: String, body: B, token: String? = null): HttpResponse =
        client.post("${base}api/student/$name") {
            token?.let { bearerAuth(it) }
            contentType(ContentType.Application.Json)
            setBody(standInJson.encodeToString(serializer<B>(), body))
        }

    private suspend inline fun <reified T> HttpResponse.read(): T = standInJson.decodeFromString(serializer<T>(), bodyAsText())

    private fun otpOf(mobile: String) = server.state.issueOtp("+977", mobile)

    /** A registered student and their token. */
    private suspend fun student(): Pair<String, String> {
        val mobile = (numbers++).toString()
        val reg = client.submitFormWithBinaryData("${base}api/student/register", formData {
            append("fullName", "Test $mobile"); append("dialcode", "+977"); append("mobile", mobile)
            append("password", "secret12"); append("rePassword", "secret12"); append("otp", otpOf(mobile))
        }).read<RegResponseWrapper>()
        return mobile to reg.data!!.token!!
    }

    @Test
    fun `sign-in checks OTPs and passwords and guards the paths`() = runBlocking {
        val mobile = "9811111111"
        assertEquals(200, post("sendOtp", SendOtpArgs("1", mobile, "+977")).status.value)
        val otp = otpOf(mobile)
        assertEquals(400, post("verifyOtp", LoginRequest("+977", mobile, otp = "000000".takeIf { it != otp } ?: "111111")).status.value)
        assertEquals(0, post("verifyOtp", LoginRequest("+977", mobile, otp = otp)).read<CodeResponse>().code)
        // the OTP works once
        assertEquals(400, post("verifyOtp", LoginRequest("+977", mobile, otp = otp)).status.value)
        val mismatch = client.submitFormWithBinaryData("${base}api/student/register", formData {
            append("fullName", "Sita"); append("dialcode", "+977"); append("mobile", mobile)
            append("password", "secret12"); append("rePassword", "secret13")
        })
        assertEquals(400, mismatch.status.value)
        val (other, _) = student()

        assertEquals(403, post("login", LoginRequest("+977", other, password = "wrong")).status.value)
        assertEquals(403, post("login", LoginRequest("+977", other)).status.value, "no password needs a verified OTP")
        val login = post("login", LoginRequest("+977", other, password = "secret12")).read<LoginResponseWrapper>()
        assertEquals(200, post("statusRequest", IdArgs(), login.data?.token).status.value)

        assertEquals(1, post("verifyOtp", LoginRequest("+977", other, otp = otpOf(other))).read<CodeResponse>().code)
        assertNotNull(post("login", LoginRequest("+977", other)).read<LoginResponseWrapper>().data?.token)

        val refused = post("home", IdArgs(), "not-a-token")
        assertEquals(401, refused.status.value)
        assertEquals(401, refused.read<ErrorWrapper>().status)
    }

    @Test
    fun `answers are marked against the keys, solutions only after submitting`() = runBlocking {
        val (_, token) = student()
        val questions = post("getChapterQuestionsList", IdArgs("test-rights"), token).read<StudyQuestionListResponseWrapper>()
        assertTrue(questions.data!!.all { it.question?.answer == null }, "the keys stay on the server")
        assertEquals(403, post("getQuestionSolutionList", IdArgs("test-rights"), token).status.value)

        fun s(id: String, answer: String) = Solution(question = id, userAnswer = answer, correctAnswer = "", timeTaken = 1)
        val answers = listOf(
            s("q1", "q1a"), // wrong: -0.25
            s("q2", "q2b, q2a"), // right in any order: +2
            s("q3", " supreme|||KATHMANDU "), // right, case and spaces aside: +2
            s("q4", "<p>An essay</p>"), // marked by hand: 0
            s("q5", "The judiciary|||Parliament"), // zones swapped: 0
        )
        val score = post("getStudyScore", StudyScoreRequest("test-rights", "1", 0, true, true, answers), token)
            .read<StudyScoreResponseWrapper>().data!!
        assertEquals(3.75f, score.totalMarksObtained)
        assertEquals(12f, score.totalMarks)

        val solutions = post("getQuestionSolutionList", IdArgs("test-rights"), token).read<StudyQuestionListResponseWrapper>().data!!
        assertEquals("q1b", solutions.first { it.id == "q1" }.question?.answer)
        assertEquals("q1a", solutions.first { it.id == "q1" }.userAnswer)
    }

    @Test
    fun `paid content stays locked until a package is bought`() = runBlocking {
        val (_, token) = student()
        val studentId = server.state.studentByToken(token)!!.id
        assertEquals(403, post("getChapterQuestionsList", IdArgs("test-reason"), token).status.value)
        assertEquals(402, post("directPurchase", com.selvario.models.store.PaymentVerificationRequest("pkg-law-full", "ref", "1999"), token).status.value)
        assertEquals(403, client.get("${base}pdf/note/note-reason-1.pdf") { bearerAuth(token) }.status.value)

        val stream = VideoDetailsRequest("vid-reason-1", Stream.publicKey, Stream.q, Stream.r, "Desktop")
        assertEquals(403, post("getDynamicStreamingDetails", stream, token).status.value)

        server.markBought(studentId, "pkg-law-full")
        assertEquals(200, post("getChapterQuestionsList", IdArgs("test-reason"), token).status.value)
        // the AES key comes sealed for the app's own stream key; numbers off the app's rule are refused
        val payload = post("getDynamicStreamingDetails", stream, token).read<DynamicStreamingDetailsResponseWrapper>().data?.payload
        assertEquals("S3_M3U8_A", payload?.u)
        assertEquals(server.media.aesKeyHex, Stream.decryptString(payload?.w!!))
        assertEquals(400, post("getDynamicStreamingDetails", stream.copy(q = "1111111111", r = "1111121111"), token).status.value)
        assertEquals("%PDF", client.get("${base}pdf/note/note-reason-1.pdf") { bearerAuth(token) }.bodyAsText().take(4))
        // the civil service package was not bought
        assertEquals(403, client.get("${base}pdf/note/note-geo-1.pdf") { bearerAuth(token) }.status.value)
    }

    @Test
    fun `live class joins are signed and the desktop QR sign-in reaches the waiting socket`() = runBlocking {
        val (_, token) = student()
        val signed = post("generateZoomSignature", com.selvario.network.ZoomSignatureArgs("81234567890", "rights1"), token)
            .read<ZoomSignatureResponseWrapper>().data!!
        assertEquals(200, client.get(signed.redirectUrl!!).status.value)
        assertEquals(403, client.get(signed.redirectUrl!!.replace("signature=", "signature=0")).status.value)
        assertEquals(403, post("generateZoomSignature", com.selvario.network.ZoomSignatureArgs("89876543210", "logic2"), token).status.value)

        val got = ArrayBlockingQueue<String>(1)
        val connected = ArrayBlockingQueue<Boolean>(1)
        val desktop = IO.socket(base, IO.Options().apply { transports = arrayOf("websocket"); query = "apptoken=x"; reconnection = false })
        desktop.on(Socket.EVENT_CONNECT) { desktop.emit(LOGIN_EVENT, "code-1"); connected.add(true) }
        desktop.on(LOGIN_EVENT) { got.add(it.first().toString()) }
        desktop.connect()
        try {
            assertNotNull(connected.poll(10, TimeUnit.SECONDS))
            Thread.sleep(300)
            assertEquals(404, post(DESKTOP_LOGIN, com.selvario.models.DesktopQrData(socketOn = "other"), token).status.value)
            assertEquals(200, post(DESKTOP_LOGIN, com.selvario.models.DesktopQrData(socketOn = "code-1"), token).status.value)
            val login = standInJson.decodeFromString(LoginResponseWrapper.serializer(), assertNotNull(got.poll(10, TimeUnit.SECONDS)))
            assertEquals(200, post("statusRequest", IdArgs(), login.data?.token).status.value)
        } finally {
            desktop.disconnect()
        }
        assertNull(got.poll())

        // a signed-in student's socket hears of the live class of their free package
        val live = ArrayBlockingQueue<String>(1)
        val studentId = server.state.studentByToken(token)!!.id
        val app = IO.socket(base, IO.Options().apply { transports = arrayOf("websocket"); query = "clientId=$studentId&apptoken=x&token=$token" })
        app.on(com.selvario.network.ApiPath.ZOOM_EVENT) { live.add(it.first().toString()) }
        app.connect()
        try {
            val pushed = standInJson.decodeFromString(ZoomListResponseWrapper.serializer(), assertNotNull(live.poll(10, TimeUnit.SECONDS)))
            assertEquals(listOf("81234567890"), pushed.data?.map { it.meetingId })
        } finally {
            app.disconnect()
        }
    }
}
