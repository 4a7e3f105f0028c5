// Stand-in for the course service's backend (not the real service): sign-in, OTP, registration,
// status and the desktop QR sign-in (socket event "fetchLogin").
package standin.server

import com.selvario.models.DesktopQrData
import com.selvario.models.NotificationCountResetResponse
import com.selvario.models.NumberCheckRequest
import com.selvario.models.auth.login.CodeResponse
import com.selvario.models.auth.login.LoginRequest
import com.selvario.models.auth.login.LoginResponse
import com.selvario.models.auth.login.LoginResponseWrapper
import com.selvario.models.auth.login.UserRef
import com.selvario.models.auth.login.UserResponse
import com.selvario.models.auth.otp.EmailVerifyRequest
import com.selvario.models.auth.otp.SendOtpResponseWrapper
import com.selvario.models.auth.signup.AffiliateResponseWrapper
import com.selvario.models.auth.signup.AffilitiesResponse
import com.selvario.models.auth.signup.RegResponseWrapper
import com.selvario.models.auth.signup.TeacherFormRequest
import com.selvario.network.IdArgs
import com.selvario.network.SendOtpArgs
import com.selvario.network.TokenArgs
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.request.receiveMultipart
import io.ktor.server.routing.Route
import io.ktor.server.routing.post
import io.ktor.utils.io.toByteArray
import kotlinx.serialization.json.JsonPrimitive
import java.io.File

/** The path the signed-in app calls with a desktop's QR data to sign that desktop in. */
const val DESKTOP_LOGIN = "desktopLogin"
const val LOGIN_EVENT = "fetchLogin"

fun StandInServer.user(s: StudentRecord) = UserResponse(
    id = s.id, fullName = s.fullName, mobile = s.mobile, dialcode = s.dialcode, email = s.email, gender = s.gender, dob = s.dob,
    avatar = s.profileImage, deviceToken = s.deviceToken, address = s.address?.let { UserRef(name = it) },
    qualification = catalogue.qualifications.find { it.id == s.qualification }?.let { UserRef(it.id, it.name) },
    affiliates = s.affiliates?.let { UserRef(it, affiliateName(it)) },
)

private fun StandInServer.affiliateName(id: String): String? =
    catalogue.qualifications.firstNotNullOfOrNull { q -> q.affiliates.withIndex().find { "${q.id}:${it.index}" == id }?.value }

private fun StandInServer.signIn(s: StudentRecord) = LoginResponse(user(s), state.issueToken(s))

fun Route.authRoutes(s: StandInServer) {
    apiBody<LoginRequest, LoginResponseWrapper>(s, "login", open = true) { req ->
        val student = s.state.studentByMobile(req.dialcode, req.mobile.orEmpty())
            ?: throw Fail(HttpStatusCode.NotFound, "No account with this number. Please register.")
        // With a password it must match; without one, the number's OTP must have just been verified.
        val allowed = if (req.password != null) s.state.checkPassword(student, req.password) else s.state.consumeVerified(req.dialcode, student.mobile)
        if (!allowed) throw Fail(HttpStatusCode.Forbidden, if (req.password != null) "Wrong password." else "Please verify the OTP first.")
        req.deviceToken?.let { t -> s.state.change { student.deviceToken = t } }
        LoginResponseWrapper(200, "Logged in", s.signIn(student))
    }
    api(s, "statusRequest") { NotificationCountResetResponse(200, "Active") }
    // Open: the app hands a new push token on before any sign-in (the login screen makes one).
    apiBody<TokenArgs, NotificationCountResetResponse>(s, "sendNewToken", open = true) { req ->
        signedIn?.let { st -> s.state.change { st.deviceToken = req.token } }
        NotificationCountResetResponse(200, "Token saved")
    }
    apiBody<NumberCheckRequest, CodeResponse>(s, "checkNumber", open = true) { req ->
        val exists = s.state.studentByMobile(req.dialcode, req.mobile) != null
        CodeResponse(200, if (exists) "Account exists" else "New number", if (exists) 1 else 0)
    }
    apiBody<SendOtpArgs, SendOtpResponseWrapper>(s, "sendOtp", open = true) { req ->
        if (!req.mobile.matches(Regex("\\d{6,15}"))) throw Fail(HttpStatusCode.BadRequest, "Enter a valid mobile number.")
        s.state.issueOtp(req.dialcode, req.mobile)
        SendOtpResponseWrapper(200, "OTP sent to ${req.dialcode} ${req.mobile}")
    }
    apiBody<LoginRequest, CodeResponse>(s, "verifyOtp", open = true) { req ->
        if (!s.state.verifyOtp(req.dialcode, req.mobile.orEmpty(), req.otp)) throw Fail(HttpStatusCode.BadRequest, "Invalid or expired OTP.")
        val exists = s.state.studentByMobile(req.dialcode, req.mobile.orEmpty()) != null
        CodeResponse(200, "OTP verified", if (exists) 1 else 0)
    }
    // A forgotten password: the number's OTP, verified just before or sent along, allows a new one.
    apiBody<LoginRequest, NotificationCountResetResponse>(s, "resetPassword", open = true) { req ->
        val student = s.state.studentByMobile(req.dialcode, req.mobile.orEmpty())
            ?: throw Fail(HttpStatusCode.NotFound, "No account with this number. Please register.")
        if (req.password.isNullOrEmpty()) throw Fail(HttpStatusCode.BadRequest, "Enter a new password.")
        if (!s.state.consumeVerified(req.dialcode, student.mobile) && !s.state.verifyOtp(req.dialcode, student.mobile, req.otp)) {
            throw Fail(HttpStatusCode.BadRequest, "Invalid or expired OTP.")
        }
        s.state.change { student.passwordHash = s.state.hash(req.password) }
        NotificationCountResetResponse(200, "Password changed")
    }
    apiBody<EmailVerifyRequest, NotificationCountResetResponse>(s, "verifyEmailViaOTP", open = true) { req ->
        if (!req.email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) throw Fail(HttpStatusCode.BadRequest, "Enter a valid e-mail address.")
        s.state.issueOtp("email", req.email)
        NotificationCountResetResponse(200, "Code sent to ${req.email}")
    }
    apiBody<IdArgs, AffiliateResponseWrapper>(s, "getAffiliate", open = true) { req ->
        val q = s.catalogue.qualifications.find { it.id == req.id } ?: throw Fail(HttpStatusCode.NotFound, "Unknown qualification.")
        AffiliateResponseWrapper(200, "Affiliates", q.affiliates.mapIndexed { i, name -> AffilitiesResponse("${q.id}:$i", name) })
    }
    apiBody<TeacherFormRequest, NotificationCountResetResponse>(s, "teacherFormFill", open = true) { req ->
        if (req.fullName.isNullOrBlank() || req.mobile.isNullOrBlank()) throw Fail(HttpStatusCode.BadRequest, "Name and mobile number are required.")
        s.state.change {
            teacherForms += listOfNotNull("fullName" to req.fullName, "mobile" to req.mobile, req.email?.let { "email" to it },
                req.institutionName?.let { "institution" to it }, req.teachingExperience?.let { "experience" to it },
                req.interestedIn?.let { "interest" to it }).toMap()
        }
        NotificationCountResetResponse(200, "Thank you, we will contact you.")
    }
    post("/api/student/register") { s.answer(call, true, RegResponseWrapper.serializer()) { register(s) } }
    // The signed-in student hands over a desktop's QR data; the desktop waiting on that code gets a session.
    apiBody<DesktopQrData, NotificationCountResetResponse>(s, DESKTOP_LOGIN) { req ->
        val key = req.socketOn ?: throw Fail(HttpStatusCode.BadRequest, "No QR code data.")
        val login = LoginResponseWrapper(200, "Logged in", s.signIn(student))
        val sent = s.sockets.emitToKey(key, LOGIN_EVENT, JsonPrimitive(standInJson.encodeToString(LoginResponseWrapper.serializer(), login)))
        if (sent == 0) {
            s.state.revokeToken(login.data?.token.orEmpty())
            throw Fail(HttpStatusCode.NotFound, "No desktop is waiting for this code.")
        }
        NotificationCountResetResponse(200, "Desktop signed in")
    }
}

private suspend fun Ctx.register(s: StandInServer): RegResponseWrapper {
    val fields = HashMap<String, String>()
    var image: ByteArray? = null
    call.receiveMultipart().forEachPart { part ->
        when (part) {
            is PartData.FileItem -> image = part.provider().toByteArray()
            is PartData.FormItem -> fields[part.name.orEmpty()] = part.value
            else -> {}
        }
        part.dispose()
    }
    val dialcode = fields["dialcode"].orEmpty()
    val mobile = fields["mobile"].orEmpty()
    val password = fields["password"].orEmpty()
    if (fields["fullName"].isNullOrBlank() || mobile.isBlank()) throw Fail(HttpStatusCode.BadRequest, "Name and mobile number are required.")
    if (password.isEmpty() || password != fields["rePassword"]) throw Fail(HttpStatusCode.BadRequest, "Passwords do not match.")
    if (s.state.studentByMobile(dialcode, mobile) != null) throw Fail(HttpStatusCode.Conflict, "Already have an account with this number.")
    // The number must be proven: an OTP verified just before, or the OTP itself.
    if (!s.state.consumeVerified(dialcode, mobile) && !s.state.verifyOtp(dialcode, mobile, fields["otp"])) {
        throw Fail(HttpStatusCode.BadRequest, "Invalid or expired OTP.")
    }
    s.state.consumeVerified(dialcode, mobile)
    val id = s.state.newId()
    val avatar = image?.let { bytes ->
        File(s.uploadDir, "avatar-$id.jpg").apply { parentFile.mkdirs(); writeBytes(bytes) }
        "${s.base}files/avatar-$id.jpg"
    }
    val student = StudentRecord(
        id = id, fullName = fields["fullName"]!!, dialcode = dialcode, mobile = mobile, email = fields["email"],
        passwordHash = s.state.hash(password), gender = fields["gender"], dob = fields["dob"], qualification = fields["qualification"],
        affiliates = fields["affiliates"], country = fields["country"], city = fields["city"], address = fields["address"],
        profileImage = avatar, deviceToken = fields["deviceToken"],
    )
    s.state.change { students += student }
    return RegResponseWrapper(200, "Registered", LoginResponse(s.user(student), s.state.issueToken(student)))
}
