// Stand-in for the course service's backend (not the real service): tests. It hands out the
// questions (without their keys), marks submitted answers against the catalogue's keys, keeps
// the attempts, shows solutions after a submission and takes subjective answer PDFs.
package standin.server

import com.selvario.models.NotificationCountResetResponse
import com.selvario.models.content.CourseId
import com.selvario.models.content.DynamicStreamingDetailsResponseWrapper
import com.selvario.models.content.DynamicStreamingPayload
import com.selvario.models.content.MediatorDynamics
import com.selvario.models.content.Option
import com.selvario.models.content.Question
import com.selvario.models.content.StreamingDetails
import com.selvario.models.content.StudyQuestionListResponse
import com.selvario.models.content.StudyQuestionListResponseWrapper
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.StudyScoreResponse
import com.selvario.models.content.StudyScoreResponseWrapper
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.content.SubjectiveExist
import com.selvario.models.content.SubjectiveStatus
import com.selvario.models.content.SubjectiveStatusResponseWrapper
import com.selvario.models.content.VideoDetailsRequest
import com.selvario.models.content.YoutubeStreamingDetailsResponseWrapper
import com.selvario.network.IdArgs
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.request.receiveMultipart
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.utils.io.toByteArray
import java.io.File
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import java.time.Instant

/** The marks one answer earns: full marks when right, minus the negative marks when wrong, 0 when left or marked by hand. */
fun mark(q: CQuestion, answer: String?): Float? {
    if (answer.isNullOrBlank()) return 0f
    fun parts(a: String, sep: String) = a.split(sep).map { it.trim().lowercase() }
    val right = when (q.type) {
        2 -> parts(answer, ",").filter { it.isNotEmpty() }.toSet() == parts(q.answer, ",").toSet()
        3, 5 -> parts(answer, "|||") == parts(q.answer, "|||")
        4, 6 -> return null
        else -> answer.trim() == q.answer
    }
    return if (right) q.marks else -q.negative
}

fun StandInServer.lastAttempt(student: StudentRecord, testId: String?) =
    state.read { attempts.lastOrNull { it.studentId == student.id && it.testId == testId } }

private fun StandInServer.upload(student: StudentRecord, testId: String?) =
    state.read { uploads.lastOrNull { it.studentId == student.id && it.testId == testId } }

fun StandInServer.testModel(student: StudentRecord, t: CTest): StudyTestResponse {
    val now = Instant.now()
    val last = lastAttempt(student, t.id)
    val open = t.startsIn?.let { !now.isBefore(catalogue.at(it)) } ?: true
    val ended = t.endsIn?.let { !now.isBefore(catalogue.at(it)) } ?: false
    return StudyTestResponse(
        id = t.id, testId = t.id, type = if (t.kind == "subjective") "subjective" else "objective", title = t.title,
        description = t.instruction, duration = t.durationSeconds, noOfQuestions = t.questions.size,
        totalMarks = "${if (t.kind == "subjective") t.fullMarks else t.questions.sumOf { it.marks.toDouble() }.toFloat()}",
        isPaid = t.paid, isPurchased = opens(student, t.subjectId, t.paid), isStart = open && !ended,
        topic = catalogue.subject(t.subjectId)?.name, submitted = last != null || upload(student, t.id) != null,
        instruction = t.instruction, submissionStatus = upload(student, t.id)?.let { "pending" },
        questionPdf = if (t.kind == "subjective") "${base}pdf/test/${t.id}.pdf" else null,
        startDate = t.startsIn?.let { catalogue.at(it).toString() }, endDate = t.endsIn?.let { catalogue.at(it).toString() },
        testStartDateTime = t.startsIn?.let { catalogue.at(it).toString() }, testEndDateTime = t.endsIn?.let { catalogue.at(it).toString() },
        isLive = t.kind == "live", obtainMarks = last?.obtained?.toString(), shouldAllowStudents = open && !ended,
        courseId = t.subjectId,
        courses = catalogue.course(catalogue.subCourse(catalogue.subject(t.subjectId)?.subCourseId)?.courseId)
            ?.let { CourseId(id = it.id, courseName = it.name) },
    )
}

/** The test, once the student may take it: bought when paid, and inside its window when live. */
private fun StandInServer.takeable(student: StudentRecord, id: String?): CTest {
    val t = catalogue.test(id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown test.")
    if (!opens(student, t.subjectId, t.paid)) throw Fail(HttpStatusCode.Forbidden, "Purchase required.")
    val now = Instant.now()
    if (t.startsIn != null && now.isBefore(catalogue.at(t.startsIn))) throw Fail(HttpStatusCode.Forbidden, "The test has not started.")
    if (t.endsIn != null && !now.isBefore(catalogue.at(t.endsIn))) throw Fail(HttpStatusCode.Forbidden, "The test has ended.")
    return t
}

private fun StandInServer.questionModel(t: CTest, q: CQuestion, withKey: Boolean) = Question(
    negativeMarks = q.negative, positiveMarks = q.marks, question = q.question, type = q.type, id = q.id, testId = t.id,
    options = q.options.map { Option(id = it.id, option = it.text) }, dragOptions = q.dragOptions, maxSelections = q.limit,
    isAutoGrading = q.type != 4 && q.type != 6, domain = "${base}sheet",
    answer = if (withKey) q.answer else null, solution = if (withKey) q.solution else null,
)

fun Route.testRoutes(s: StandInServer) {
    apiBody<IdArgs, StudyQuestionListResponseWrapper>(s, "getChapterQuestionsList") { req ->
        val t = s.takeable(student, req.id)
        StudyQuestionListResponseWrapper(200, "Questions", t.questions.map { StudyQuestionListResponse(it.id, s.questionModel(t, it, false)) })
    }
    apiBody<StudyScoreRequest, StudyScoreResponseWrapper>(s, "getStudyScore") { req ->
        val t = s.takeable(student, req.itemId)
        if (t.kind == "subjective") throw Fail(HttpStatusCode.BadRequest, "Upload the answer PDF for this test.")
        // A multiple answer is kept in option order, as its key is ("q2b,q2a" becomes "q2a,q2b").
        val answers = req.solutionList.associate { a ->
            val options = t.questions.find { it.id == a.question && it.type == 2 }?.options.orEmpty().map { it.id }
            a.question to a.userAnswer.orEmpty().let { if (options.isEmpty()) it else it.split(",").sortedBy(options::indexOf).joinToString(",") }
        }
        val marks = t.questions.map { mark(it, answers[it.id]) }
        val obtained = marks.sumOf { (it ?: 0f).toDouble() }.toFloat()
        val total = t.questions.sumOf { it.marks.toDouble() }.toFloat()
        val attempt = Attempt(s.state.newId(), student.id, t.id, answers, obtained, total, marks.count { it != null && it > 0f },
            marks.count { it != null && it < 0f }, t.questions.count { answers[it.id].isNullOrBlank() }, req.solutionList.sumOf { it.timeTaken })
        s.state.change { attempts += attempt }
        StudyScoreResponseWrapper(200, "Submitted", StudyScoreResponse(obtained, total))
    }
    apiBody<IdArgs, StudyScoreResponseWrapper>(s, "getTestScore") { req ->
        val a = s.lastAttempt(student, req.id) ?: throw Fail(HttpStatusCode.NotFound, "You have not given this test.")
        StudyScoreResponseWrapper(200, "Score", StudyScoreResponse(a.obtained, a.total))
    }
    apiBody<IdArgs, NotificationCountResetResponse>(s, "reAttemptTest") { req ->
        s.takeable(student, req.id)
        s.lastAttempt(student, req.id) ?: throw Fail(HttpStatusCode.BadRequest, "You have not given this test yet.")
        NotificationCountResetResponse(200, "You can take the test again.")
    }
    apiBody<IdArgs, StudyQuestionListResponseWrapper>(s, "getQuestionSolutionList") { req ->
        val t = s.catalogue.test(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown test.")
        val a = s.lastAttempt(student, t.id) ?: throw Fail(HttpStatusCode.Forbidden, "Submit the test to see its solutions.")
        StudyQuestionListResponseWrapper(200, "Solutions", t.questions.map { q ->
            StudyQuestionListResponse(q.id, s.questionModel(t, q, true).copy(userAnswer = a.answers[q.id].orEmpty()),
                userAnswer = a.answers[q.id].orEmpty(), correctAnswer = q.answer)
        })
    }
    apiBody<IdArgs, SubjectiveStatusResponseWrapper>(s, "getSubjectiveStatus") { req ->
        val t = s.catalogue.test(req.id)?.takeIf { it.kind == "subjective" } ?: throw Fail(HttpStatusCode.NotFound, "Unknown subjective test.")
        val up = s.upload(student, t.id)
        // Nobody marks papers here, so a submitted paper stays pending, with no checked answer PDF.
        SubjectiveStatusResponseWrapper(200, "Status", SubjectiveStatus(up?.let { "pending" },
            SubjectiveExist(null, up?.let { "${s.base}files/${it.file}" })))
    }
    post("/api/student/uploadSubjectiveTest") {
        s.answer(call, false, NotificationCountResetResponse.serializer()) {
            var testId: String? = null
            var bytes: ByteArray? = null
            call.receiveMultipart().forEachPart { part ->
                when (part) {
                    is PartData.FileItem -> bytes = part.provider().toByteArray()
                    is PartData.FormItem -> if (part.name == "testId") testId = part.value
                    else -> {}
                }
                part.dispose()
            }
            val t = s.takeable(student, testId).takeIf { it.kind == "subjective" } ?: throw Fail(HttpStatusCode.BadRequest, "Not a subjective test.")
            val pdf = bytes?.takeIf { it.size > 4 && String(it, 0, 5) == "%PDF-" } ?: throw Fail(HttpStatusCode.BadRequest, "Please upload a PDF file.")
            val name = "answer-${s.state.newId()}.pdf"
            File(s.uploadDir, name).writeBytes(pdf)
            s.state.change { uploads += Upload(student.id, t.id, name) }
            NotificationCountResetResponse(200, "Your answer is submitted. We are checking your paper.")
        }
    }
}

/**
 * The stream of a video the student may watch: an MP4, a plain HLS or an AES-128 HLS made at start. The request's
 * q and r must keep the app's rule (4th digit of q plus 6th digit of r even and above 4); the AES key (w) and a
 * YouTube id (s) go back encrypted for the request's RSA public key, as Stream.decryptString reads them; the
 * link (t) is read as it is.
 */
fun Route.streamRoutes(s: StandInServer) {
    fun Ctx.payload(req: VideoDetailsRequest): DynamicStreamingPayload {
        val (sj, v) = s.catalogue.video(req.videoId) ?: throw Fail(HttpStatusCode.NotFound, "No Video Found")
        if (!s.opens(student, sj.id, v.paid)) throw Fail(HttpStatusCode.Forbidden, "Purchase required.")
        val digits = req.q.getOrNull(3)?.digitToIntOrNull()?.let { a -> req.r.getOrNull(5)?.digitToIntOrNull()?.let { a + it } }
        if (req.q.length != 10 || req.r.length != 10 || digits == null || digits % 2 != 0 || digits <= 4) {
            throw Fail(HttpStatusCode.BadRequest, "Invalid stream request.")
        }
        val cipher = runCatching {
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(req.publicKey)))
            Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        }.getOrElse { throw Fail(HttpStatusCode.BadRequest, "Invalid stream request.") }
        fun seal(text: String) = Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
        val base = s.base
        return when (v.stream) {
            "aes" -> DynamicStreamingPayload("S3_M3U8_A", "${base}media/aes/master.m3u8", seal(s.media.aesKeyHex), "aes")
            "hls" -> DynamicStreamingPayload("S3_M3U8_N", "${base}media/plain/master.m3u8")
            "youtube" -> DynamicStreamingPayload("YOUTUBE", s = seal(v.youtube.orEmpty()))
            else -> DynamicStreamingPayload("S3_MP4", "${base}media/sample.mp4")
        }
    }
    apiBody<VideoDetailsRequest, DynamicStreamingDetailsResponseWrapper>(s, "getDynamicStreamingDetails") { req ->
        DynamicStreamingDetailsResponseWrapper(200, "Stream", MediatorDynamics(payload(req)))
    }
    for (name in listOf("getYoutubeStreamingDetails", "getS3StreamingDetails")) {
        apiBody<VideoDetailsRequest, YoutubeStreamingDetailsResponseWrapper>(s, name) { req ->
            val p = payload(req)
            YoutubeStreamingDetailsResponseWrapper(200, "Stream", StreamingDetails(p.t, p))
        }
    }
}
