// Stand-in for the course service's backend (not the real service): the catalogue it serves,
// read from a small JSON data file (stubs/server/catalogue.json by default). Times in the file are
// minutes from the server's start, so live tests and classes fall near whenever it runs.
package standin.server

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.io.File
import java.time.Instant

@Serializable
data class CCourse(val id: String, val name: String, val description: String = "", val image: String? = null)

@Serializable
data class CPackage(
    val id: String,
    val name: String,
    val courseId: String,
    val price: Double = 0.0,
    val discountPrice: Double? = null,
    val subCourses: List<String> = emptyList(),
    val description: String = "",
    val shortDescription: String = "",
    val instructor: String = "",
    val validityDays: Int = 365,
    val languages: List<String> = listOf("English"),
    val difficulty: String = "Beginner",
    val learn: List<String> = emptyList(),
    val faq: List<CFaq> = emptyList(),
) {
    val free get() = price <= 0.0
}

@Serializable
data class CFaq(val question: String, val answer: String)

@Serializable
data class CSubCourse(val id: String, val courseId: String, val name: String)

@Serializable
data class CSubject(
    val id: String,
    val subCourseId: String,
    val name: String,
    val videos: List<CVideo> = emptyList(),
    val notes: List<CNote> = emptyList(),
    val chapters: List<CChapter> = emptyList(),
)

/** A chapter of a subject; the subject's tests name their chapter. */
@Serializable
data class CChapter(val id: String, val name: String)

/** stream: "mp4", "hls" (plain), "aes" (AES-128 HLS) or "youtube" (the video [youtube] names). */
@Serializable
data class CVideo(val id: String, val name: String, val stream: String = "mp4", val paid: Boolean = false, val description: String = "", val minutes: Int = 1,
    val youtube: String? = null)

@Serializable
data class CNote(val id: String, val name: String, val paid: Boolean = false, val lines: List<String> = emptyList())

/** kind: "objective", "subjective" or "live" (objective, open from startsIn to endsIn minutes). */
@Serializable
data class CTest(
    val id: String,
    val subjectId: String,
    val title: String,
    val chapterId: String? = null,
    val kind: String = "objective",
    val paid: Boolean = false,
    val durationSeconds: Int? = null,
    val instruction: String = "",
    val startsIn: Long? = null,
    val endsIn: Long? = null,
    val questions: List<CQuestion> = emptyList(),
    val paper: List<String> = emptyList(),
    val fullMarks: Float = 0f,
)

/**
 * type: 1 single choice, 2 multiple choice, 3 fill in the blanks ("[FILL]"), 4 written answer,
 * 5 drag and drop ("[DROP]"), 6 spreadsheet. answer: option id(s) joined with ",", or blanks/zones
 * joined with "|||"; types 4 and 6 are marked by a teacher, never automatically.
 */
@Serializable
data class CQuestion(
    val id: String,
    val type: Int = 1,
    val question: String,
    val options: List<COption> = emptyList(),
    val dragOptions: List<String>? = null,
    val answer: String = "",
    val marks: Float = 1f,
    val negative: Float = 0f,
    val solution: String = "",
    val limit: Int? = null,
)

@Serializable
data class COption(val id: String, val text: String)

@Serializable
data class CNotice(val id: String, val title: String, val body: String, val notification: Boolean = false, val minutesAgo: Long = 0)

@Serializable
data class CMeeting(
    val id: String,
    val topic: String,
    val meetingId: String,
    val password: String,
    val packageId: String,
    val subjectId: String? = null,
    val startsIn: Long = 0,
    val endsIn: Long = 60,
    val faculty: String = "",
)

@Serializable
data class CQualification(val id: String, val name: String, val affiliates: List<String> = emptyList())

@Serializable
data class CBanner(val id: String, val title: String, val packageId: String? = null)

/** A policy page (terms, privacy, contact ...) by the id the profile asks for; text is HTML. */
@Serializable
data class CPolicy(val id: Int, val title: String, val text: String)

/** A law text in a law category; lines make its PDF. */
@Serializable
data class CLaw(val id: String, val title: String, val categoryId: String, val category: String, val description: String = "", val lines: List<String> = emptyList())

/** A student's review, shown on the dashboard; rating out of five. */
@Serializable
data class CReview(val id: String, val name: String, val review: String, val rating: Float)

@Serializable
data class Catalogue(
    val courses: List<CCourse> = emptyList(),
    val packages: List<CPackage> = emptyList(),
    val subCourses: List<CSubCourse> = emptyList(),
    val subjects: List<CSubject> = emptyList(),
    val tests: List<CTest> = emptyList(),
    val notices: List<CNotice> = emptyList(),
    val meetings: List<CMeeting> = emptyList(),
    val qualifications: List<CQualification> = emptyList(),
    val banners: List<CBanner> = emptyList(),
    val policies: List<CPolicy> = emptyList(),
    val laws: List<CLaw> = emptyList(),
    val reviews: List<CReview> = emptyList(),
) {
    @Transient
    val start: Instant = Instant.now()

    fun at(minutes: Long): Instant = start.plusSeconds(minutes * 60)

    fun course(id: String?) = courses.find { it.id == id }
    fun pkg(id: String?) = packages.find { it.id == id }
    fun subCourse(id: String?) = subCourses.find { it.id == id }
    fun subject(id: String?) = subjects.find { it.id == id }
    fun test(id: String?) = tests.find { it.id == id }
    fun video(id: String?) = subjects.firstNotNullOfOrNull { s -> s.videos.find { it.id == id }?.let { s to it } }
    fun note(id: String?) = subjects.firstNotNullOfOrNull { s -> s.notes.find { it.id == id }?.let { s to it } }
    fun chapter(id: String?) = subjects.firstNotNullOfOrNull { s -> s.chapters.find { it.id == id }?.let { s to it } }

    fun subjectsOf(subCourseId: String?) = subjects.filter { it.subCourseId == subCourseId }
    fun testsOf(subjectId: String) = tests.filter { it.subjectId == subjectId }

    /** The packages that open a subject (through its sub-course). */
    fun packagesOfSubject(subjectId: String?): List<CPackage> {
        val sub = subject(subjectId)?.subCourseId ?: return emptyList()
        return packages.filter { sub in it.subCourses }
    }

    companion object {
        fun load(file: File): Catalogue = standInJson.decodeFromString(serializer(), file.readText())
    }
}
