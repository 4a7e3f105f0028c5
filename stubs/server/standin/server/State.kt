// Stand-in for the course service's backend (not the real service): what it remembers about
// students (accounts, tokens, OTPs, answers, completions, bookmarks, purchases), in memory and,
// when a state file is set, saved to that JSON file after every change.
package standin.server

import kotlinx.serialization.Serializable
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

@Serializable
data class StudentRecord(
    val id: String,
    var fullName: String,
    val dialcode: String,
    val mobile: String,
    var email: String? = null,
    var passwordHash: String? = null,
    var gender: String? = null,
    var dob: String? = null,
    var qualification: String? = null,
    var affiliates: String? = null,
    var country: String? = null,
    var city: String? = null,
    var address: String? = null,
    var profileImage: String? = null,
    var deviceToken: String? = null,
    var profile: com.selvario.models.home.UserProfileUpdateRequest? = null,
    val createdAt: String = Instant.now().toString(),
)

/** One submitted test: the answers as sent and the score worked out from the catalogue's keys. */
@Serializable
data class Attempt(
    val id: String,
    val studentId: String,
    val testId: String,
    val answers: Map<String, String>,
    val obtained: Float,
    val total: Float,
    val correct: Int,
    val wrong: Int,
    val skipped: Int,
    val seconds: Int,
    val submittedAt: String = Instant.now().toString(),
)

/** A subjective test's uploaded answer PDF, kept under the state's upload folder. */
@Serializable
data class Upload(val studentId: String, val testId: String, val file: String, val at: String = Instant.now().toString())

@Serializable
data class Saved(
    val students: MutableList<StudentRecord> = mutableListOf(),
    val tokens: MutableMap<String, String> = mutableMapOf(),
    val attempts: MutableList<Attempt> = mutableListOf(),
    val completed: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    val bookmarks: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    val purchases: MutableMap<String, MutableSet<String>> = mutableMapOf(),
    val uploads: MutableList<Upload> = mutableListOf(),
    val teacherForms: MutableList<Map<String, String>> = mutableListOf(),
)

class State(private val file: File?) {
    private val random = SecureRandom()
    val saved: Saved = file?.takeIf { it.isFile }?.let { standInJson.decodeFromString(Saved.serializer(), it.readText()) } ?: Saved()

    /** OTPs by "dialcode mobile": the code and when it stops being valid. */
    private val otps = HashMap<String, Pair<String, Instant>>()

    /** Numbers whose OTP was verified and not yet used to register or sign in. */
    private val verified = HashMap<String, Instant>()

    @Synchronized
    fun <T> change(block: Saved.() -> T): T = saved.block().also {
        file?.let { f -> f.absoluteFile.parentFile?.mkdirs(); f.writeText(standInJson.encodeToString(Saved.serializer(), saved)) }
    }

    @Synchronized
    fun <T> read(block: Saved.() -> T): T = saved.block()

    fun studentByToken(token: String?): StudentRecord? = read { tokens[token]?.let { id -> students.find { it.id == id } } }

    fun studentByMobile(dialcode: String, mobile: String): StudentRecord? =
        read { students.find { it.mobile == mobile && sameCode(it.dialcode, dialcode) } }

    fun issueToken(student: StudentRecord): String = change {
        val token = ByteArray(24).also(random::nextBytes).let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }
        tokens[token] = student.id
        token
    }

    fun revokeToken(token: String) = change { tokens.remove(token) }

    // ---- passwords ----
    fun hash(password: String): String {
        val salt = ByteArray(16).also(random::nextBytes)
        return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(pbkdf2(password, salt))
    }

    fun checkPassword(student: StudentRecord, password: String?): Boolean {
        val (salt, digest) = student.passwordHash?.split(":")?.takeIf { it.size == 2 } ?: return false
        if (password.isNullOrEmpty()) return false
        return pbkdf2(password, Base64.getDecoder().decode(salt)).contentEquals(Base64.getDecoder().decode(digest))
    }

    private fun pbkdf2(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(PBEKeySpec(password.toCharArray(), salt, 10000, 256)).encoded

    // ---- OTPs: printed on the console in place of an SMS ----
    @Synchronized
    fun issueOtp(dialcode: String, mobile: String): String {
        val code = (100000 + random.nextInt(900000)).toString()
        otps[key(dialcode, mobile)] = code to Instant.now().plusSeconds(OTP_SECONDS)
        println("[stand-in] OTP for ${key(dialcode, mobile)}: $code")
        return code
    }

    /** True and marks the number verified when [code] is the last one sent and still valid; an OTP works once. */
    @Synchronized
    fun verifyOtp(dialcode: String, mobile: String, code: String?): Boolean {
        val k = key(dialcode, mobile)
        val (expected, until) = otps[k] ?: return false
        if (code == null || code != expected || Instant.now().isAfter(until)) return false
        otps.remove(k)
        verified[k] = Instant.now().plusSeconds(OTP_SECONDS)
        return true
    }

    /** Uses up a verified OTP (for a sign-in without password, a registration or a password reset). */
    @Synchronized
    fun consumeVerified(dialcode: String, mobile: String): Boolean {
        val until = verified.remove(key(dialcode, mobile)) ?: return false
        return Instant.now().isBefore(until)
    }

    fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)

    fun isPurchased(studentId: String, packageId: String) = read { purchases[studentId]?.contains(packageId) == true }

    /** Marks a package bought. Only tests call this: the billing service it stands in for answers unpaid. */
    fun markBought(studentId: String, packageId: String) = change { purchases.getOrPut(studentId) { mutableSetOf() }.add(packageId) }

    private fun key(dialcode: String, mobile: String) = "${dialcode.trimStart('+')} $mobile"

    private fun sameCode(a: String, b: String) = a.trimStart('+') == b.trimStart('+')

    companion object {
        const val OTP_SECONDS = 300L
    }
}
