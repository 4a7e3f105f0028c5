/*
 * Exposes the catalogue and test endpoints of the service as thin calls on the inherited
 * ServiceRepository. Most methods pass one ApiPath to postJson and return its Flow of
 * ResponseStatus. Where an endpoint takes input, they also pass an argument object such as IdArgs
 * or PageArgs, or a request the caller built. The subjective-answer upload goes through call with
 * a multipart form instead. fetchSecurePdf is the only suspend method: it fetches raw bytes with
 * the client directly and throws on failure rather than returning a Flow.
 */
package com.selvario.home.repository

import com.selvario.common.handler.exception.ExceptionHandler
import com.selvario.localstorage.SLocalStoreRepository
import com.selvario.models.GraphDataWrapper
import com.selvario.models.MarkAsCompleteWrapper
import com.selvario.models.NotificationCountResetResponse
import com.selvario.models.SubCCCResponseWrapper
import com.selvario.models.auth.signup.SubjectiveTestUploadRequest
import com.selvario.models.content.CategoryWiseLawsResponseWrapper
import com.selvario.models.content.ChapterListResponseWrapper
import com.selvario.models.content.ChapterWithResourceResponseWrapper
import com.selvario.models.content.ContentPackageIdResponseWrapper
import com.selvario.models.content.CourseResponseWrapper
import com.selvario.models.content.DynamicStreamingDetailsResponseWrapper
import com.selvario.models.content.FaqListResponseWrapper
import com.selvario.models.content.LeaderBoardResponseWrapper
import com.selvario.models.content.NotesResponseWrapper
import com.selvario.models.content.StudyQuestionListResponseWrapper
import com.selvario.models.content.StudyScoreRequest
import com.selvario.models.content.StudyScoreResponseWrapper
import com.selvario.models.content.SubCourseResponseWrapper
import com.selvario.models.content.SubjectiveStatusResponseWrapper
import com.selvario.models.content.TestsResponseWrapper
import com.selvario.models.content.VideoDetailsRequest
import com.selvario.models.content.VideosResponseWrapper
import com.selvario.models.content.YoutubeStreamingDetailsResponseWrapper
import com.selvario.models.home.PackageInfoResponseWrapper
import com.selvario.network.ApiPath
import com.selvario.network.apiresult.ResponseStatus
import com.selvario.network.ChapterResourceArgs
import com.selvario.network.ContentTypeArgs
import com.selvario.network.IdArgs
import com.selvario.network.PageArgs
import com.selvario.network.PerformanceArgs
import com.selvario.network.ServiceRepository
import com.selvario.network.VideosArgs
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Courses, packages, chapters, videos, notes and tests of the catalogue, and the student's answers and scores.
 */
class ContentRepository(
    client: HttpClient,
    ioDispatcher: CoroutineDispatcher,
    private val localStoreRepository: SLocalStoreRepository,
    exceptionHandler: ExceptionHandler
) : ServiceRepository(client, ioDispatcher, exceptionHandler) {

    /**
     * The endpoint takes no arguments, so postJson gets only the path.
     */
    fun getCoursesList(): Flow<ResponseStatus<CourseResponseWrapper>> = postJson(ApiPath.getCoursesList)

    /**
     * This call is paged: categoryId and pageNo go in one PageArgs. Callers that omit pageNo get
     * page 1, and later pages need an explicit number.
     */
    fun getPackageInfo(categoryId: String, pageNo: Int = 1): Flow<ResponseStatus<PackageInfoResponseWrapper>> =
        postJson(ApiPath.getPackageInfo, PageArgs(categoryId, pageNo))

    /**
     * Same PageArgs shape as getPackageInfo, but the id may be null and is passed to PageArgs as
     * is.
     */
    fun getSubCoursesList(id: String?, page: Int = 1): Flow<ResponseStatus<SubCourseResponseWrapper>> =
        postJson(ApiPath.getSubCoursesList, PageArgs(id, page))

    /**
     * Differs from getSubCoursesList only in the path, so the two lists share
     * SubCourseResponseWrapper.
     */
    fun getTestSubCoursesList(courseId: String?, page: Int = 1): Flow<ResponseStatus<SubCourseResponseWrapper>> =
        postJson(ApiPath.getTestSubCoursesList, PageArgs(courseId, page))

    /**
     * type is sent verbatim inside ChapterResourceArgs with both ids and the page, which defaults
     * to 1.
     */
    fun getChapterWithResource(
        courseId: String?,
        subCourseId: String?,
        type: String,
        page: Int = 1
    ): Flow<ResponseStatus<ChapterWithResourceResponseWrapper>> =
        postJson(ApiPath.getChapterWithResource, ChapterResourceArgs(courseId, subCourseId, type, page))

    fun getChapterList(subjectId: String?): Flow<ResponseStatus<ChapterListResponseWrapper>> =
        postJson(ApiPath.getChapterList, IdArgs(subjectId))

    /**
     * The id and its type travel together in ContentTypeArgs, and neither may be null here.
     */
    fun getContentPackageId(id: String, type: String): Flow<ResponseStatus<ContentPackageIdResponseWrapper>> =
        postJson(ApiPath.getContentPackageId, ContentTypeArgs(id, type))

    fun getNotes(courseId: String?): Flow<ResponseStatus<NotesResponseWrapper>> =
        postJson(ApiPath.getNotes, IdArgs(courseId))

    /**
     * subCourseId and subjectId default to null, so a call with only courseId sends VideosArgs
     * with the narrower ids null.
     */
    fun getVideos(
        courseId: String?,
        subCourseId: String? = null,
        subjectId: String? = null
    ): Flow<ResponseStatus<VideosResponseWrapper>> =
        postJson(ApiPath.getVideos, VideosArgs(courseId, subCourseId, subjectId))

    fun getTests(courseId: String?): Flow<ResponseStatus<TestsResponseWrapper>> =
        postJson(ApiPath.getTests, IdArgs(courseId))

    fun getFaqList(packageId: String?): Flow<ResponseStatus<FaqListResponseWrapper>> =
        postJson(ApiPath.getFaqList, IdArgs(packageId))

    fun getCategoryWiseLaws(lawCategoryId: String?): Flow<ResponseStatus<CategoryWiseLawsResponseWrapper>> =
        postJson(ApiPath.getCategoryWiseLaws, IdArgs(lawCategoryId))

    /**
     * The leaderboard is tied to no id, so PageArgs gets null in the id slot and only the page
     * varies.
     */
    fun getLeaderboardList(page: Int = 1): Flow<ResponseStatus<LeaderBoardResponseWrapper>> =
        postJson(ApiPath.getLeaderboardList, PageArgs(null, page))

    fun getPackWiseCourse(packageId: String?): Flow<ResponseStatus<SubCCCResponseWrapper>> =
        postJson(ApiPath.getPackWiseCourse, IdArgs(packageId))

    /**
     * Three values go in PerformanceArgs, and page defaults to 1 as in the other paged calls.
     */
    fun getOverallSubjectPerformance(
        subCourseId: String?,
        packageId: String?,
        page: Int = 1
    ): Flow<ResponseStatus<GraphDataWrapper>> =
        postJson(ApiPath.getOverallSubjectPerformance, PerformanceArgs(subCourseId, packageId, page))

    fun getChapterQuestionsList(testId: String?): Flow<ResponseStatus<StudyQuestionListResponseWrapper>> =
        postJson(ApiPath.getChapterQuestionsList, IdArgs(testId))

    /**
     * The caller builds the whole StudyScoreRequest, and it is sent unchanged.
     */
    fun getStudyScore(request: StudyScoreRequest): Flow<ResponseStatus<StudyScoreResponseWrapper>> =
        postJson(ApiPath.getStudyScore, request)

    /**
     * Same response type as getStudyScore, but keyed by testId alone.
     */
    fun getTestScore(testId: String?): Flow<ResponseStatus<StudyScoreResponseWrapper>> =
        postJson(ApiPath.getTestScore, IdArgs(testId))

    /**
     * The reply is parsed as NotificationCountResetResponse, the same type the subjective upload
     * returns.
     */
    fun reAttemptTest(testId: String?): Flow<ResponseStatus<NotificationCountResetResponse>> =
        postJson(ApiPath.reAttemptTest, IdArgs(testId))

    fun getQuestionSolutionList(testId: String?): Flow<ResponseStatus<StudyQuestionListResponseWrapper>> =
        postJson(ApiPath.getQuestionSolutionList, IdArgs(testId))

    fun getSubjectiveStatus(testId: String?): Flow<ResponseStatus<SubjectiveStatusResponseWrapper>> =
        postJson(ApiPath.getSubjectiveStatus, IdArgs(testId))

    /**
     * The body is multipart rather than JSON, so it goes through call with a form request instead
     * of postJson.
     */
    fun uploadSubjectiveTest(request: SubjectiveTestUploadRequest): Flow<ResponseStatus<NotificationCountResetResponse>> =
        call {
            submitFormWithBinaryData(ApiPath.uploadSubjectiveTest, formData {
                // The test id travels as a plain text field next to the file.
                append("testId", request.testId)
                // The whole PDF is held in request.bytes and sent in one part; its size is not
                // checked here.
                append("file", request.bytes, Headers.build {
                    append(HttpHeaders.ContentType, "application/pdf")
                    // Every upload carries the same file name, answer.pdf, whichever test it
                    // belongs to.
                    append(HttpHeaders.ContentDisposition, "filename=answer.pdf")
                })
            })
        }

    /**
     * The YouTube and S3 lookups send the same VideoDetailsRequest and share one response type;
     * only the path differs.
     */
    fun getYoutubeStreamingDetails(request: VideoDetailsRequest): Flow<ResponseStatus<YoutubeStreamingDetailsResponseWrapper>> =
        postJson(ApiPath.getYoutubeStreamingDetails, request)

    fun getS3StreamingDetails(request: VideoDetailsRequest): Flow<ResponseStatus<YoutubeStreamingDetailsResponseWrapper>> =
        postJson(ApiPath.getS3StreamingDetails, request)

    /**
     * Same request, but parsed into its own DynamicStreamingDetailsResponseWrapper.
     */
    fun getDynamicStreamingDetails(request: VideoDetailsRequest): Flow<ResponseStatus<DynamicStreamingDetailsResponseWrapper>> =
        postJson(ApiPath.getDynamicStreamingDetails, request)

    /**
     * videoId goes in IdArgs; the bookmark and complete calls share the body shape and the
     * response type.
     */
    fun setMarkAsBookmark(videoId: String): Flow<ResponseStatus<MarkAsCompleteWrapper>> =
        postJson(ApiPath.setMarkAsBookmark, IdArgs(videoId))

    fun setMarkAsComplete(videoId: String): Flow<ResponseStatus<MarkAsCompleteWrapper>> =
        postJson(ApiPath.setMarkAsComplete, IdArgs(videoId))

    /**
     * The bytes of a PDF the service named; a failed answer throws with the service's message.
     */
    suspend fun fetchSecurePdf(url: String): ByteArray = withContext(dispatcher) {
        // A plain GET with no body, using the address as given. A network error here propagates to
        // the caller, since nothing catches it.
        val response = httpClient.get(url)
        // On a non-success status, the body is read as text and the handler turns it into a
        // message. For example, a 403 becomes an IllegalStateException carrying that message, and
        // no bytes are returned.
        if (!response.status.isSuccess()) throw IllegalStateException(handler.handleErrorResponse(response.bodyAsText()))
        // Only a success status reaches here, and the whole body is read into memory as one
        // ByteArray.
        response.body<ByteArray>()
    }
}
