/*
 * Holds one paged sub-course response for kotlinx serialization: status, paging, per-type content
 * counts, the listed items, analytics and a link.
 */
package com.selvario.models.content

import com.selvario.models.home.HomeAnalytics
import com.selvario.models.home.SubCourseId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent count fields decode as 0 and all other absent fields as null; videoCount, testCount and
 * noteCount are read into videos, tests and notes.
 */
@Serializable
data class SubCourseResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val currentPage: Int? = null,
    val totalPages: Int? = null,
    @SerialName("videoCount")
    val videos: Int? = 0,
    @SerialName("testCount")
    val tests: Int? = 0,
    @SerialName("noteCount")
    val notes: Int? = 0,
    val contentCount: Int? = 0,
    val data: List<SubCourseId>? = null,
    val analytics: List<HomeAnalytics>? = null,
    val link: String? = null
)
