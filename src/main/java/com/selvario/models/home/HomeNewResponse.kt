/*
 * Models one decoded response payload as a single kotlinx.serialization data class whose fields
 * each hold one section of content, such as videos, courses, meetings, tests, notices, reviews and
 * quotes, reusing types from the content and zoom packages.
 */
package com.selvario.models.home

import com.selvario.models.content.CaseLawResponse
import com.selvario.models.content.CourseId
import com.selvario.models.content.StudyTestResponse
import com.selvario.models.zoom.ZoomListResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload that omits a key still decodes, leaving that list
 * null and shouldShowDialog false; quoteOfData is read from the key quoteOfTheDay.
 */
@Serializable
data class HomeNewResponse(
    val continueWatching : VideosResponse? = null,
    val suggestedCourses : List<Course>? = null,
    val bannerResponseWrapper : List<BannerResponseWrapper>? = null,
    val categoriesWithCourses : List<CategoriesWithCourses>? = null,
    val suggestedVideos : List<VideosResponse>? = null,
    val suggestedSubjects: List<SuggestedSubject>? = null,
    val suggestedLaws : List<CaseLawResponse>? = null,
    val analytics : List<HomeAnalytics>? = null,
    val courses : List<CourseId>? = null,
    val shouldShowDialog : Boolean = false,
    val meetings : List<ZoomListResponse>? = null,
    val liveTests : List<StudyTestResponse>? = null,
    val liveNotices : List<NoticeList>? = null,
    val reviews : List<TopReviews>? = null,
    @SerialName("quoteOfTheDay")
    val quoteOfData : List<QuoteOfDay>? = null,
)
