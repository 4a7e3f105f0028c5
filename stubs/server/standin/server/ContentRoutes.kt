// Stand-in for the course service's backend (not the real service): courses, packages,
// sub-courses, subjects with their videos and notes, stream links, completions and bookmarks,
// leaderboard and performance worked out from what students did.
package standin.server

import com.selvario.models.GraphData
import com.selvario.models.GraphDataWrapper
import com.selvario.models.JsonToShow
import com.selvario.models.MarkAsComplete
import com.selvario.models.MarkAsCompleteWrapper
import com.selvario.models.OverAllGraphData
import com.selvario.models.SubCCC
import com.selvario.models.SubCCCResponseWrapper
import com.selvario.models.SubjectPerformanceData
import com.selvario.models.content.AllScore
import com.selvario.models.content.CaseLawMiddle
import com.selvario.models.content.CaseLawResponse
import com.selvario.models.content.Category
import com.selvario.models.content.CategoryWiseLawsResponseWrapper
import com.selvario.models.content.ChapterListResponse
import com.selvario.models.content.ChapterListResponseMiddle
import com.selvario.models.content.ChapterListResponseWrapper
import com.selvario.models.content.ChapterWithResourceResponseWrapper
import com.selvario.models.content.ContentPackageId
import com.selvario.models.content.ContentPackageIdResponseWrapper
import com.selvario.models.content.CourseResponse
import com.selvario.models.content.CourseResponseWrapper
import com.selvario.models.content.FaqListResponseWrapper
import com.selvario.models.content.LeaderBoardResponse
import com.selvario.models.content.LeaderBoardResponseWrapper
import com.selvario.models.content.NotesData
import com.selvario.models.content.NotesResponse
import com.selvario.models.content.NotesResponseWrapper
import com.selvario.models.content.Student
import com.selvario.models.content.SubCourseResponseWrapper
import com.selvario.models.content.TestsData
import com.selvario.models.content.TestsResponseWrapper
import com.selvario.models.content.VideosData
import com.selvario.models.content.VideosResponseWrapper
import com.selvario.models.content.YourScore
import com.selvario.models.home.AnalyticsJsonToShow
import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.PackageInfoResponseWrapper
import com.selvario.models.home.SubCourseId
import com.selvario.models.home.SuggestedSubject
import com.selvario.models.home.VideosResponse
import com.selvario.network.ChapterResourceArgs
import com.selvario.network.ContentTypeArgs
import com.selvario.network.IdArgs
import com.selvario.network.PageArgs
import com.selvario.network.PerformanceArgs
import com.selvario.network.VideosArgs
import io.ktor.http.HttpStatusCode
import io.ktor.server.routing.Route
import com.selvario.models.content.CourseId as ContentCourse

const val PAGE_SIZE = 10

/** The page asked for, or the service's "no more pages" answer (stttt 19991). */
fun <T> List<T>.page(page: Int): Pair<List<T>, Int> {
    val pages = maxOf(1, (size + PAGE_SIZE - 1) / PAGE_SIZE)
    if (page < 1 || page > pages) throw Fail(HttpStatusCode.NotFound, "No more pages.", 19991)
    return drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE) to pages
}

/** The subjects under any id the app sends: a course, a package, a sub-course or a subject. */
fun Catalogue.subjectsUnder(id: String?): List<CSubject> = when {
    courses.any { it.id == id } -> subCourses.filter { it.courseId == id }.flatMap { subjectsOf(it.id) }
    pkg(id) != null -> pkg(id)!!.subCourses.flatMap { subjectsOf(it) }
    subCourse(id) != null -> subjectsOf(id)
    else -> listOfNotNull(subject(id))
}

/** Whether the student may open a paid item of this subject (a free one is always open). */
fun StandInServer.opens(student: StudentRecord, subjectId: String, paid: Boolean) =
    !paid || catalogue.packagesOfSubject(subjectId).any { state.isPurchased(student.id, it.id) }

fun StandInServer.videoModel(student: StudentRecord, subject: CSubject, v: CVideo) = VideosResponse(
    id = v.id, videoName = v.name, thumbnail = "${base}thumbnails/${v.id}.png", title = v.name, description = v.description, duration = "${v.minutes * 60}", platform = v.stream,
    uploadedAt = catalogue.start.toString(), type = if (v.paid) "PAID" else "FREE", isPaid = v.paid, isPurchased = opens(student, subject.id, v.paid),
    completed = state.read { completed[student.id]?.contains(v.id) == true }, bookmark = state.read { bookmarks[student.id]?.contains(v.id) == true },
    instructor = catalogue.packagesOfSubject(subject.id).firstOrNull()?.instructor, subject = subject.id,
    subCourse = subject.subCourseId, course = catalogue.subCourse(subject.subCourseId)?.courseId,
    // The stream itself comes from the streaming-details call, which checks the purchase again.
    link = if (opens(student, subject.id, v.paid)) v.id else null,
)

fun StandInServer.noteModel(student: StudentRecord, subject: CSubject, n: CNote) = NotesResponse(
    id = n.id, notesId = n.id, notesName = n.name, description = n.lines.firstOrNull(), isPaid = n.paid,
    isPurchased = opens(student, subject.id, n.paid), uploadedAt = catalogue.start.toString(),
    notesUrl = if (opens(student, subject.id, n.paid)) "${base}pdf/note/${n.id}.pdf" else null,
)

private fun StandInServer.subCourseModel(sc: CSubCourse): SubCourseId {
    val ss = catalogue.subjectsOf(sc.id)
    return SubCourseId(sc.id, sc.name, subjects = ss.size, videos = ss.sumOf { it.videos.size }, tests = ss.sumOf { catalogue.testsOf(it.id).size },
        notes = ss.sumOf { it.notes.size }, status = true, courseId = sc.courseId)
}

/** Progress over some subjects: tests given of all, videos completed of all. */
private class Progress(s: StandInServer, student: StudentRecord, subjects: List<CSubject>) {
    val tests = subjects.flatMap { s.catalogue.testsOf(it.id) }
    val objective = tests.filter { it.kind != "subjective" }
    val subjective = tests.filter { it.kind == "subjective" }
    val given = s.state.read { attempts.filter { it.studentId == student.id }.map { it.testId }.toSet() }
    val uploaded = s.state.read { uploads.filter { it.studentId == student.id }.map { it.testId }.toSet() }
    val videos = subjects.flatMap { it.videos }
    val watched = s.state.read { completed[student.id].orEmpty() }.let { done -> videos.count { it.id in done } }
    val objectiveGiven = objective.count { it.id in given }
    val subjectiveGiven = subjective.count { it.id in uploaded }
    val percent = s.state.read { attempts.filter { it.studentId == student.id && tests.any { t -> t.id == it.testId } } }
        .groupBy { it.testId }.values.map { a -> a.last().let { if (it.total > 0) it.obtained / it.total * 100 else 0f } }
        .let { if (it.isEmpty()) 0f else it.average().toFloat().coerceIn(0f, 100f) }
    val strength = when {
        given.isEmpty() -> "Not started"
        percent >= 80 -> "Strong"
        percent >= 50 -> "Average"
        else -> "Weak"
    }

    fun shown() = listOf(
        AnalyticsJsonToShow("$watched/${videos.size}", "Videos watched", pct(watched, videos.size)),
        AnalyticsJsonToShow("$objectiveGiven/${objective.size}", "Tests given", pct(objectiveGiven, objective.size)),
        AnalyticsJsonToShow("${percent.toInt()}%", "Average score", percent),
    )

    private fun pct(a: Int, b: Int) = if (b == 0) 0f else a * 100f / b
}

fun StandInServer.analytics(student: StudentRecord, p: CPackage): HomeAnalytics {
    val pr = Progress(this, student, catalogue.subjectsUnder(p.id))
    return HomeAnalytics(p.id, p.name, pr.objective.size, pr.objectiveGiven, pr.tests.size, pr.objectiveGiven + pr.subjectiveGiven,
        pr.videos.size, pr.strength, pr.shown(), pr.watched)
}

fun Route.contentRoutes(s: StandInServer) {
    val c = s.catalogue
    api(s, "getCoursesList", open = true) {
        CourseResponseWrapper(200, "Courses", CourseResponse(c.courses.map { crs ->
            val pkgs = c.packages.filter { it.courseId == crs.id }
            ContentCourse(crs.id, crs.name, pkgs.any { s.state.isPurchased(student.id, it.id) }, crs.description, image = crs.image,
                subCourseCount = c.subCourses.count { it.courseId == crs.id }, packageCount = pkgs.size,
                shouldShowInTest = c.subjectsUnder(crs.id).any { c.testsOf(it.id).isNotEmpty() })
        }))
    }
    apiBody<PageArgs, PackageInfoResponseWrapper>(s, "getPackageInfo", open = true) { req ->
        val (items, pages) = c.packages.filter { it.courseId == req.id }.page(req.page)
        PackageInfoResponseWrapper(200, "Packages", items.map { s.packageModel(student, it) }, req.page, pages)
    }
    for (name in listOf("getSubCoursesList", "getTestSubCoursesList")) {
        apiBody<PageArgs, SubCourseResponseWrapper>(s, name, open = true) { req ->
            val ids = c.pkg(req.id)?.subCourses ?: c.subCourses.filter { it.courseId == req.id }.map { it.id }
            val subs = ids.mapNotNull { c.subCourse(it) }.filter { sc -> name == "getSubCoursesList" || c.subjectsOf(sc.id).any { c.testsOf(it.id).isNotEmpty() } }
            val (items, pages) = subs.page(req.page)
            val subjects = c.subjectsUnder(req.id)
            SubCourseResponseWrapper(200, "Sub-courses", req.page, pages, subjects.sumOf { it.videos.size },
                subjects.sumOf { c.testsOf(it.id).size }, subjects.sumOf { it.notes.size }, subjects.sumOf { it.videos.size + it.notes.size },
                items.map { s.subCourseModel(it) }, c.pkg(req.id)?.let { listOf(s.analytics(student, it)) })
        }
    }
    apiBody<ChapterResourceArgs, ChapterWithResourceResponseWrapper>(s, "getChapterWithResource", open = true) { req ->
        val (items, pages) = c.subjectsOf(req.subCourseId).page(req.page)
        ChapterWithResourceResponseWrapper(200, "Chapters", items.map { sj ->
            SuggestedSubject(sj.id, sj.name, null,
                videos = if (req.type.startsWith("video")) sj.videos.map { s.videoModel(student, sj, it) } else null,
                notes = if (req.type.startsWith("note")) sj.notes.map { s.noteModel(student, sj, it) } else null)
        }, req.page, pages)
    }
    apiBody<IdArgs, ChapterListResponseWrapper>(s, "getChapterList", open = true) { req ->
        val sj = c.subject(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown subject.")
        val tests = c.testsOf(sj.id)
        ChapterListResponseWrapper(200, "Chapters", ChapterListResponseMiddle(sj.chapters.map { ch ->
            ChapterListResponse(ch.name, "${s.base}thumbnails/${ch.id}.png", test = tests.count { it.chapterId == ch.id }, status = true, id = ch.id)
        }, sj.videos.size, tests.size, sj.notes.size))
    }
    apiBody<ContentTypeArgs, ContentPackageIdResponseWrapper>(s, "getContentPackageId", open = true) { req ->
        val subjectId = when (req.type) {
            "video" -> c.video(req.id)?.first?.id
            "test" -> c.test(req.id)?.subjectId
            else -> c.note(req.id)?.first?.id
        } ?: throw Fail(HttpStatusCode.NotFound, "Unknown ${req.type}.")
        ContentPackageIdResponseWrapper(200, "Packages", c.packagesOfSubject(subjectId).filterNot { it.free }.map { ContentPackageId(it.id) })
    }
    apiBody<IdArgs, NotesResponseWrapper>(s, "getNotes", open = true) { req ->
        NotesResponseWrapper(200, "Notes", NotesData(c.subjectsUnder(req.id).flatMap { sj -> sj.notes.map { s.noteModel(student, sj, it) } }))
    }
    apiBody<VideosArgs, VideosResponseWrapper>(s, "getVideos", open = true) { req ->
        val subjects = c.subjectsUnder(req.subjectId ?: req.subCourseId ?: req.courseId)
        VideosResponseWrapper(200, "Videos", VideosData(subjects.flatMap { sj -> sj.videos.map { s.videoModel(student, sj, it) } }))
    }
    apiBody<IdArgs, TestsResponseWrapper>(s, "getTests", open = true) { req ->
        val tests = c.chapter(req.id)?.let { (sj, ch) -> c.testsOf(sj.id).filter { it.chapterId == ch.id } }
            ?: c.subjectsUnder(req.id).flatMap { c.testsOf(it.id) }
        TestsResponseWrapper(200, "Tests", TestsData(tests.map { s.testModel(student, it) }))
    }
    apiBody<IdArgs, FaqListResponseWrapper>(s, "getFaqList", open = true) { req ->
        val p = c.pkg(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown package.")
        FaqListResponseWrapper(200, "FAQ", faq(p))
    }
    apiBody<IdArgs, CategoryWiseLawsResponseWrapper>(s, "getCategoryWiseLaws", open = true) { req ->
        val laws = c.laws.filter { it.categoryId == req.id }.ifEmpty { throw Fail(HttpStatusCode.NotFound, "Unknown law category.") }
        val category = Category(laws[0].categoryId, laws[0].category)
        CategoryWiseLawsResponseWrapper(200, "Laws", CaseLawMiddle(category, laws.map {
            CaseLawResponse(it.id, title = it.title, laws = "${s.base}pdf/law/${it.id}.pdf", description = it.description, category = category)
        }))
    }
    apiBody<IdArgs, SubCCCResponseWrapper>(s, "getPackWiseCourse", open = true) { req ->
        val p = c.pkg(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown package.")
        SubCCCResponseWrapper(200, "Sub-courses", p.subCourses.mapNotNull { c.subCourse(it) }.map { SubCCC(it.id, it.name) })
    }
    apiBody<PerformanceArgs, GraphDataWrapper>(s, "getOverallSubjectPerformance") { req ->
        val subjects = c.subjectsOf(req.subCourseId).ifEmpty { c.subjectsUnder(req.packageId) }
        val all = Progress(s, student, subjects)
        val (items, pages) = subjects.page(req.page)
        GraphDataWrapper(200, "Performance", GraphData(
            OverAllGraphData(all.objective.size, all.objectiveGiven, all.tests.size, all.objectiveGiven + all.subjectiveGiven,
                all.subjective.size, all.subjectiveGiven, all.videos.size, all.strength, all.watched),
            items.map { sj ->
                val p = Progress(s, student, listOf(sj))
                SubjectPerformanceData(sj.id, sj.name, p.shown().map { JsonToShow(it.inBottomShow, it.inMiddleShow) }, p.objective.size, p.objectiveGiven, p.videos.size, p.percent, p.watched, p.strength)
            }, req.page, pages))
    }
    // Leaderboard: each student's best score per test, added up; ties go to the earlier student.
    apiBody<PageArgs, LeaderBoardResponseWrapper>(s, "getLeaderboardList") { req ->
        val ranked = s.state.read {
            attempts.groupBy { it.studentId }.mapNotNull { (id, list) ->
                val st = students.find { it.id == id } ?: return@mapNotNull null
                val best = list.groupBy { it.testId }.values.map { a -> a.maxBy { it.obtained } }
                Triple(st, best.sumOf { it.obtained.toDouble() }, best)
            }
        }.sortedByDescending { it.second }
        val (items, pages) = ranked.page(req.page)
        fun row(t: Triple<StudentRecord, Double, List<Attempt>>) = AllScore(t.first.id, Student(t.first.fullName, t.first.profileImage),
            t.second.toInt(), t.third.sumOf { a -> c.test(a.testId)?.questions?.size ?: 0 }, "${t.third.sumOf { it.seconds }}")
        val mine = ranked.find { it.first.id == student.id }?.let(::row)
        LeaderBoardResponseWrapper(200, "Leaderboard", LeaderBoardResponse(items.map(::row),
            mine?.let { YourScore(it.id, it.student, it.totalMarksObtained, it.noOfQuestions, it.duration) }), req.page, pages)
    }
    apiBody<IdArgs, MarkAsCompleteWrapper>(s, "setMarkAsBookmark") { req ->
        c.video(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown video.")
        val on = s.state.change { bookmarks.getOrPut(student.id) { mutableSetOf() }.let { b -> if (!b.remove(req.id!!)) b.add(req.id!!) else false } }
        MarkAsCompleteWrapper(MarkAsComplete(s.state.read { completed[student.id]?.contains(req.id) == true }, on))
    }
    apiBody<IdArgs, MarkAsCompleteWrapper>(s, "setMarkAsComplete") { req ->
        val (sj, v) = c.video(req.id) ?: throw Fail(HttpStatusCode.NotFound, "Unknown video.")
        if (!s.opens(student, sj.id, v.paid)) throw Fail(HttpStatusCode.Forbidden, "Purchase required.")
        s.state.change { completed.getOrPut(student.id) { mutableSetOf() }.add(v.id) }
        MarkAsCompleteWrapper(MarkAsComplete(true, s.state.read { bookmarks[student.id]?.contains(v.id) == true }))
    }
    streamRoutes(s)
}
