/*
 * Carries one package's test and video progress as a kotlinx.serialization model whose JSON keys
 * match the field names.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a missing key decodes as null instead of failing; each total
 * and its given or watched count are separate fields.
 */
@Serializable
data class OverallPerformanceData(
    @SerialName("packageId")
    val packageId: String? = null,
    @SerialName("packageName")
    val packageName: String? = null,
    @SerialName("subCourseNames")
    val subCourseNames: String? = null,
    @SerialName("totalChapterWiseTests")
    val totalChapterWiseTests: Int? = null,
    @SerialName("chapterWiseTestGiven")
    val chapterWiseTestGiven: Int? = null,
    @SerialName("totalCompleteTests")
    val totalCompleteTests: Int? = null,
    @SerialName("completeTestGiven")
    val completeTestGiven: Int? = null,
    @SerialName("totalVideos")
    val totalVideos: Int? = null,
    @SerialName("watchedVideos")
    val watchedVideos: Int? = null
)
