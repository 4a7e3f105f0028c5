package com.selvario.network

import kotlinx.serialization.Serializable

/**
 * Every path of the service, relative to NetworkConstant.BASE_URL. Each is a POST with a JSON body unless its
 * comment says otherwise; the name after the last slash is the repository method that calls it.
 * Requests carry "Authorization: Bearer <token>" once a token is stored. Failures answer non-2xx with
 * {"stttt": n, "message": "..."} (ErrorWrapper); stttt 19991 on a page request means there are no more pages.
 */
object ApiPath {
    // auth: AuthRepository
    const val login = "api/student/login" // LoginRequest -> LoginResponseWrapper
    const val statusRequest = "api/student/statusRequest" // (no body) -> NotificationCountResetResponse (also StatusRepository; 401 when the token is refused)
    const val checkNumber = "api/student/checkNumber" // NumberCheckRequest -> CodeResponse
    const val teacherFormFill = "api/student/teacherFormFill" // TeacherFormRequest -> NotificationCountResetResponse
    const val sendOtp = "api/student/sendOtp" // SendOtpArgs -> SendOtpResponseWrapper
    const val verifyOtp = "api/student/verifyOtp" // LoginRequest -> CodeResponse
    const val resetPassword = "api/student/resetPassword" // LoginRequest (dialcode, mobile, otp, password) -> NotificationCountResetResponse
    const val verifyEmailViaOTP = "api/student/verifyEmailViaOTP" // EmailVerifyRequest -> NotificationCountResetResponse
    const val getAffiliate = "api/student/getAffiliate" // IdArgs(id = qualification id) -> AffiliateResponseWrapper
    const val register = "api/student/register" // multipart form of RegisterFlow -> RegResponseWrapper
    const val desktopLogin = "api/student/desktopLogin" // DesktopQrData (read from another desktop's QR) -> NotificationCountResetResponse

    // status: StatusRepository
    const val sendNewToken = "api/student/sendNewToken" // TokenArgs -> NotificationCountResetResponse

    // home: HomeRepository
    const val home = "api/student/home" // (no body) -> HomeResponseWrapper
    const val getNotification = "api/student/getNotification" // LimitArgs -> NoticeBoardResponseWrapper
    const val getZoomMeetings = "api/student/getZoomMeetings" // (no body) -> ZoomListResponseWrapper
    const val generateZoomSignature = "api/student/generateZoomSignature" // ZoomSignatureArgs -> ZoomSignatureResponseWrapper
    const val updateUserProfile = "api/student/updateUserProfile" // UserProfileUpdateRequest -> UserProfileUpdateResponse
    const val getStudyList = "api/student/getStudyList" // (no body) -> StudyListResponseWrapper
    const val getPolicy = "api/student/getPolicy" // IdArgs(id = policy id) -> PolicyResponseWrapper

    // content: ContentRepository
    const val getCoursesList = "api/student/getCoursesList" // (no body) -> CourseResponseWrapper
    const val getPackageInfo = "api/student/getPackageInfo" // PageArgs(id = category id) -> PackageInfoResponseWrapper
    const val getSubCoursesList = "api/student/getSubCoursesList" // PageArgs(id = package id) -> SubCourseResponseWrapper
    const val getTestSubCoursesList = "api/student/getTestSubCoursesList" // PageArgs(id = course id) -> SubCourseResponseWrapper
    const val getChapterWithResource = "api/student/getChapterWithResource" // ChapterResourceArgs -> ChapterWithResourceResponseWrapper
    const val getChapterList = "api/student/getChapterList" // IdArgs(id = subject id) -> ChapterListResponseWrapper
    const val getContentPackageId = "api/student/getContentPackageId" // ContentTypeArgs -> ContentPackageIdResponseWrapper
    const val getNotes = "api/student/getNotes" // IdArgs(id = course id) -> NotesResponseWrapper
    const val getVideos = "api/student/getVideos" // VideosArgs -> VideosResponseWrapper
    const val getTests = "api/student/getTests" // IdArgs(id = course id) -> TestsResponseWrapper
    const val getFaqList = "api/student/getFaqList" // IdArgs(id = package id) -> FaqListResponseWrapper
    const val getLeaderboardList = "api/student/getLeaderboardList" // PageArgs(id = null) -> LeaderBoardResponseWrapper
    const val getCategoryWiseLaws = "api/student/getCategoryWiseLaws" // IdArgs(id = law category id) -> CategoryWiseLawsResponseWrapper
    const val getPackWiseCourse = "api/student/getPackWiseCourse" // IdArgs(id = package id) -> SubCCCResponseWrapper
    const val getOverallSubjectPerformance = "api/student/getOverallSubjectPerformance" // PerformanceArgs -> GraphDataWrapper
    const val getChapterQuestionsList = "api/student/getChapterQuestionsList" // IdArgs(id = test id) -> StudyQuestionListResponseWrapper
    const val getStudyScore = "api/student/getStudyScore" // StudyScoreRequest -> StudyScoreResponseWrapper
    const val getTestScore = "api/student/getTestScore" // IdArgs(id = test id) -> StudyScoreResponseWrapper
    const val reAttemptTest = "api/student/reAttemptTest" // IdArgs(id = test id) -> NotificationCountResetResponse
    const val getQuestionSolutionList = "api/student/getQuestionSolutionList" // IdArgs(id = test id) -> StudyQuestionListResponseWrapper
    const val getSubjectiveStatus = "api/student/getSubjectiveStatus" // IdArgs(id = test id) -> SubjectiveStatusResponseWrapper
    const val uploadSubjectiveTest = "api/student/uploadSubjectiveTest" // multipart: testId, file (PDF bytes) -> NotificationCountResetResponse
    const val getYoutubeStreamingDetails = "api/student/getYoutubeStreamingDetails" // VideoDetailsRequest -> YoutubeStreamingDetailsResponseWrapper
    const val getS3StreamingDetails = "api/student/getS3StreamingDetails" // VideoDetailsRequest -> YoutubeStreamingDetailsResponseWrapper
    const val getDynamicStreamingDetails = "api/student/getDynamicStreamingDetails" // VideoDetailsRequest -> DynamicStreamingDetailsResponseWrapper
    const val setMarkAsBookmark = "api/student/setMarkAsBookmark" // IdArgs(id = video id) -> MarkAsCompleteWrapper
    const val setMarkAsComplete = "api/student/setMarkAsComplete" // IdArgs(id = video id) -> MarkAsCompleteWrapper
    // VideoDetailsRequest: publicKey is an RSA public key (X.509, base64); q and r two 10-digit numbers whose 4th
    // (q) and 6th (r) digits add up to an even number above 4. Payload fields t, w, s come back encrypted for that
    // key (RSA/ECB/PKCS1Padding, base64), see common.encrypter.Stream.
    // fetchSecurePdf: GET of the PDF URL the service gave (questionPdf, answerPdf, submittedPdf, notes) -> bytes

    // store: StoreRepository
    const val validatePackage = "api/student/validatePackage" // IdArgs(id = package id) -> ValidateResponseWrapper
    const val getPackageFirstDescription = "api/student/getPackageFirstDescription" // IdArgs(id = package id) -> PackageFirstDescriptionResponseWrapper
    const val verificationEsewaPaymentSystem = "api/student/verificationEsewaPaymentSystem" // PaymentVerificationRequest -> ValidateResponseWrapper
    const val directPurchase = "api/student/directPurchase" // PaymentVerificationRequest -> ValidateResponseWrapper
    const val getTransactions = "api/student/getTransactions" // (no body) -> TransactionResponseWrapper

    // socket.io (NetworkConstant.WEB_URL, websocket, query clientId/apptoken/token): event ZOOM_EVENT pushes a
    // ZoomListResponseWrapper as a JSON string (HomeZoomLiveRepository.getZoomDataFlow)
    const val ZOOM_EVENT = "zoomLive"
}

@Serializable
data class IdArgs(val id: String? = null)

@Serializable
data class PageArgs(val id: String? = null, val page: Int = 1)

@Serializable
data class LimitArgs(val limit: Int? = null)

@Serializable
data class TokenArgs(val token: String)

@Serializable
data class SendOtpArgs(val type: String, val mobile: String, val dialcode: String)

@Serializable
data class ZoomSignatureArgs(val meetingId: String, val password: String)

@Serializable
data class ChapterResourceArgs(val courseId: String?, val subCourseId: String?, val type: String, val page: Int = 1)

@Serializable
data class ContentTypeArgs(val id: String, val type: String)

@Serializable
data class VideosArgs(val courseId: String?, val subCourseId: String? = null, val subjectId: String? = null)

@Serializable
data class PerformanceArgs(val subCourseId: String?, val packageId: String?, val page: Int = 1)
