// Stand-in for the course service's backend (not the real service): the dashboard, notices, live
// classes (signed joins, socket announcements), the student's packages and profile, and the store
// (which, standing in for a billing service, always answers unpaid).
package standin.server

import com.selvario.models.home.BannerResponseWrapper
import com.selvario.models.home.CategoriesWithCourses
import com.selvario.models.home.Course
import com.selvario.models.home.CourseId
import com.selvario.models.home.FaqListResponse
import com.selvario.models.content.CaseLawResponse
import com.selvario.models.home.HomeNewResponse
import com.selvario.models.home.HomeResponseWrapper
import com.selvario.models.home.Instructor
import com.selvario.models.home.ModuleMainResponse
import com.selvario.models.home.ModuleResponse
import com.selvario.models.home.NoticeBoard
import com.selvario.models.home.NoticeBoardResponseWrapper
import com.selvario.models.home.NoticeList
import com.selvario.models.home.Notification
import com.selvario.models.home.PackageId
import com.selvario.models.home.PolicyResponse
import com.selvario.models.home.PolicyResponseWrapper
import com.selvario.models.home.StudyListResponse
import com.selvario.models.home.StudyListResponseWrapper
import com.selvario.models.home.TopReviews
import com.selvario.models.home.UserProfileUpdateRequest
import com.selvario.models.home.UserProfileUpdateResponse
import com.selvario.models.home.Validity
import com.selvario.models.content.ValidateResponse
import com.selvario.models.description.ValidateResponseWrapper
import com.selvario.models.store.PackageFirstDescription
import com.selvario.models.store.PackageFirstDescriptionResponseWrapper
import com.selvario.models.store.PaymentVerificationRequest
import com.selvario.models.store.TransactionResponse
import com.selvario.models.store.TransactionResponseWrapper
import com.selvario.models.zoom.ZoomListResponse
import com.selvario.models.zoom.ZoomListResponseWrapper
import com.selvario.models.zoom.ZoomSignatureResponse
import com.selvario.models.zoom.ZoomSignatureResponseWrapper
import com.selvario.network.ApiPath
import com.selvario.network.IdArgs
import com.selvario.network.LimitArgs
import com.selvario.network.ZoomSignatureArgs
import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import kotlinx.serialization.json.JsonPrimitive
import java.time.Instant

/** A free package is every student's (not a guest's); a paid one only once bought. */
fun StandInServer.owns(student: StudentRecord, p: CPackage) = (p.free && student !== GUEST) || state.isPurchased(student.id, p.id)

fun StandInServer.packageModel(student: StudentRecord, p: CPackage): Course {
    val subjects = p.subCourses.flatMap { catalogue.subjectsOf(it) }
    return Course(
        // Without a discount the service's discount price is the price itself.
        id = p.id, packageName = p.name, packagePrice = p.price, packageDiscountprice = p.discountPrice ?: p.price, currency = "NPR",
        language = p.languages, difficulty = p.difficulty, bannerImage = "${base}thumbnails/${p.id}.png", promotionalImage = "${base}thumbnails/${p.id}.png",
        startDate = catalogue.start.toString(), endDate = catalogue.at(p.validityDays * 24L * 60).toString(),
        contentType = if (p.free) "FREE" else "PAID", shortDescription = p.shortDescription, description = p.description,
        instructorName = p.instructor, status = true, validity = Validity(p.validityDays, "days"),
        videoCount = subjects.sumOf { it.videos.size }, notesCount = subjects.sumOf { it.notes.size },
        testCount = subjects.sumOf { catalogue.testsOf(it.id).size }, subjectCount = subjects.size, subcourseCount = p.subCourses.size,
        SubjectId = subjects.map { it.id },
        courseId = catalogue.course(p.courseId)?.let { CourseId(id = it.id, courseName = it.name, status = true) },
        instructors = listOf(Instructor(name = p.instructor)),
        whatYouWillLearn = p.learn.map { ModuleResponse(title = it) },
        modules = p.subCourses.mapNotNull { catalogue.subCourse(it) }.map { sc ->
            val ss = catalogue.subjectsOf(sc.id)
            ModuleMainResponse(sc.name, ss.sumOf { it.videos.size }, ss.sumOf { it.notes.size }, ss.sumOf { catalogue.testsOf(it.id).size })
        },
        isPurchased = owns(student, p), faq = faq(p),
    )
}

fun faq(p: CPackage) = p.faq.mapIndexed { i, f -> FaqListResponse("${p.id}-faq$i", f.question, f.answer) }

/** Live classes of the student's packages that have not ended, soonest first. */
fun StandInServer.meetingsFor(student: StudentRecord): List<CMeeting> = catalogue.meetings
    .filter { m -> catalogue.pkg(m.packageId)?.let { owns(student, it) } == true && catalogue.at(m.endsIn).isAfter(Instant.now()) }
    .sortedBy { it.startsIn }

fun StandInServer.isLive(m: CMeeting) = Instant.now().let { !it.isBefore(catalogue.at(m.startsIn)) && it.isBefore(catalogue.at(m.endsIn)) }

fun StandInServer.meetingModel(m: CMeeting) = ZoomListResponse(
    meetingId = m.meetingId, meetingPassword = m.password, topic = m.topic, isLive = isLive(m),
    startTime = catalogue.at(m.startsIn).toString(), instructors = listOf(Instructor(name = m.faculty)),
    id = m.id, startsAt = catalogue.at(m.startsIn).toString(), endsAt = catalogue.at(m.endsIn).toString(), subjectId = m.subjectId,
)

/** Tells a freshly connected student socket which of its live classes are on now. */
suspend fun StandInServer.announceLive(client: SocketHub.Client) {
    val student = state.read { students.find { it.id == client.studentId } } ?: return
    val live = meetingsFor(student).filter { isLive(it) }
    if (live.isEmpty()) return
    val body = ZoomListResponseWrapper(200, "Live class", live.size, live.map { meetingModel(it) })
    sockets.emit(client, ApiPath.ZOOM_EVENT, JsonPrimitive(standInJson.encodeToString(ZoomListResponseWrapper.serializer(), body)))
}

private fun StandInServer.noticeBoard(limit: Int?): NoticeBoard {
    val (notifications, notices) = catalogue.notices.sortedBy { it.minutesAgo }.partition { it.notification }
    val n = limit ?: Int.MAX_VALUE
    return NoticeBoard(
        noticeList = notices.take(n).map { NoticeList(it.id, it.title, it.body, catalogue.at(-it.minutesAgo).toString()) },
        notification = notifications.take(n).map { Notification(it.id, it.title, it.body, catalogue.at(-it.minutesAgo).toString()) },
    )
}

fun Route.homeRoutes(s: StandInServer) {
    api(s, "home", open = true) {
        val c = s.catalogue
        val board = s.noticeBoard(5)
        HomeResponseWrapper(200, "Home", HomeNewResponse(
            bannerResponseWrapper = c.banners.map { BannerResponseWrapper(id = it.id, clickPassId = it.packageId, title = it.title, image = "${s.base}thumbnails/${it.id}.png", clickType = "COURSE") },
            categoriesWithCourses = c.courses.map { crs ->
                CategoriesWithCourses(crs.id, crs.id, crs.name, null, c.packages.filter { it.courseId == crs.id }.map { s.packageModel(student, it) })
            },
            suggestedCourses = c.packages.filterNot { s.owns(student, it) }.map { s.packageModel(student, it) },
            suggestedVideos = c.subjects.flatMap { sj -> sj.videos.filter { !it.paid }.map { s.videoModel(student, sj, it) } },
            suggestedLaws = c.laws.map { CaseLawResponse(it.id, "${s.base}thumbnails/${it.id}.png", it.title, "${s.base}pdf/law/${it.id}.pdf", it.description) },
            analytics = c.packages.filter { s.owns(student, it) }.map { s.analytics(student, it) },
            courses = c.courses.map { com.selvario.models.content.CourseId(id = it.id, courseName = it.name, courseDescription = it.description) },
            meetings = s.meetingsFor(student).map { s.meetingModel(it) },
            liveTests = c.tests.filter { it.kind == "live" && c.at(it.endsIn ?: 0).isAfter(Instant.now()) }
                .map { s.testModel(student, it) },
            liveNotices = board.noticeList,
            reviews = c.reviews.map { TopReviews(it.id, it.name, "${s.base}thumbnails/${it.id}.png", it.review, it.rating) },
            shouldShowDialog = signedIn != null && signedIn.profile == null,
        ))
    }
    apiBody<LimitArgs, NoticeBoardResponseWrapper>(s, "getNotification", open = true) { req -> NoticeBoardResponseWrapper(200, "Notices", s.noticeBoard(req.limit)) }
    api(s, "getZoomMeetings") {
        val meetings = s.meetingsFor(student)
        ZoomListResponseWrapper(200, "Live classes", meetings.count { s.isLive(it) }, meetings.map { s.meetingModel(it) })
    }
    apiBody<ZoomSignatureArgs, ZoomSignatureResponseWrapper>(s, "generateZoomSignature") { req ->
        val m = s.meetingsFor(student).find { it.meetingId == req.meetingId && it.password == req.password }
            ?: throw Fail(HttpStatusCode.Forbidden, "You cannot join this class.")
        if (!s.isLive(m)) throw Fail(HttpStatusCode.Forbidden, "This class is not live now.")
        val signature = s.signMeeting(m.meetingId, m.password)
        val url = "${s.base}live/join?mtId=${m.meetingId}&mtpwd=${m.password}&signature=$signature"
        ZoomSignatureResponseWrapper(200, "Signed", ZoomSignatureResponse(m.meetingId, m.password, signature, url))
    }
    apiBody<UserProfileUpdateRequest, UserProfileUpdateResponse>(s, "updateUserProfile") { req ->
        if (req.university.isNullOrBlank() || req.college.isNullOrBlank()) throw Fail(HttpStatusCode.BadRequest, "University and college are required.")
        s.state.change { student.profile = req }
        UserProfileUpdateResponse(200, "Profile updated")
    }
    api(s, "getStudyList") {
        StudyListResponseWrapper(200, "My packages", s.catalogue.packages.filter { s.owns(student, it) }.map { p ->
            StudyListResponse(p.id, true, student.id, student.createdAt, PackageId(
                id = p.id, packageName = p.name, packagePrice = p.price.toInt(), description = p.shortDescription, status = true,
                instructorName = p.instructor, validity = Validity(p.validityDays, "days"), subcourseCount = p.subCourses.size,
                courseId = s.catalogue.course(p.courseId)?.let { CourseId(id = it.id, courseName = it.name) },
            ))
        })
    }
    apiBody<IdArgs, PolicyResponseWrapper>(s, "getPolicy", open = true) { req ->
        val p = s.catalogue.policies.find { it.id.toString() == req.id } ?: throw Fail(HttpStatusCode.NotFound, "Unknown policy.")
        PolicyResponseWrapper(200, p.title, PolicyResponse(p.title, p.text))
    }
    // store
    apiBody<IdArgs, ValidateResponseWrapper>(s, "validatePackage", open = true) { req ->
        val p = s.catalogue.pkg(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown package.")
        ValidateResponseWrapper(200, "Validated", ValidateResponse(s.owns(student, p)))
    }
    apiBody<IdArgs, PackageFirstDescriptionResponseWrapper>(s, "getPackageFirstDescription", open = true) { req ->
        val p = s.catalogue.pkg(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown package.")
        PackageFirstDescriptionResponseWrapper(200, "Package", PackageFirstDescription(listOf(s.packageModel(student, p)), emptyList()))
    }
    api(s, "getTransactions") {
        val bought = s.state.read { purchases[student.id].orEmpty().toList() }
        TransactionResponseWrapper(200, "Transactions", bought.reversed().mapNotNull { s.catalogue.pkg(it) }.map { p ->
            TransactionResponse(p.id, p.name, p.discountPrice ?: p.price, "NPR")
        })
    }
    // The payment service is not there: no payment is ever confirmed, so nothing is bought through here.
    for (name in listOf("verificationEsewaPaymentSystem", "directPurchase")) {
        apiBody<PaymentVerificationRequest, ValidateResponseWrapper>(s, name) { req ->
            s.catalogue.pkg(req.packageId) ?: throw Fail(HttpStatusCode.NotFound, "Unknown package.")
            throw Fail(HttpStatusCode.PaymentRequired, "Payment not confirmed.")
        }
    }
}
