/*
 * Holds one course package as decoded from JSON by kotlinx.serialization, nesting related types
 * such as validity, subjects, instructors, modules, reviews and FAQs. Every property has a
 * default, so a payload that omits any key still decodes; only isPurchased falls back to false
 * instead of null.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Four JSON keys differ from their property names through SerialName: _id, noteCount,
 * packageDiscountPrice and subjectId. Only bookmark is a var, so it can change on a decoded
 * instance while the other properties stay fixed.
 */
@Serializable
data class Course(
    @SerialName("_id") val id: String? = null,
    val packagePrice: Double? = null,
    val contentType: String? = null,
    val videoCount: Int? = null,
    @SerialName("noteCount") val notesCount: Int? = null,
    val testCount: Int? = null,
    val shortDescription: String? = null,
    @SerialName("packageDiscountPrice") val packageDiscountprice: Double? = null,
    val currency: String? = null,
    val language: List<String> ?= null,
    val instructorName: String? = null,
    val instructorImage: String? = null,
    val description: String? = null,
    val status: Boolean? = null,
    val packageName: String? = null,
    val validity: Validity? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val subjects: List<SubjectResult>? = null,
    @SerialName("subjectId") val SubjectId: List<String>? = null,
    val bannerImage: String? = null,
    val difficulty: String? = null,
    val promotionalImage: String? = null,
    val promoVideoId: String? = null,
    val instructors: List<Instructor>? = null,
    val courseId: CourseId? = null,
    val subCourseId: SubCourseId? = null,
    var bookmark: Boolean?=null,
    val subjectCount: Int? = null,
    val subcourseCount: Int? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val topReviews : List<TopReviews> ?=null,
    val whatYouWillLearn : List<ModuleResponse> ?=null,
    val modules : List<ModuleMainResponse> ?= null,
    val packageWiseData: List<PackageWiseData>? = null,
    val isPurchased: Boolean = false,
    val faq : List<FaqListResponse> ?= null
)
