/*
 * Carries one subject's performance summary decoded with kotlinx.serialization; every field is
 * nullable with a null default, so a payload missing any key still decodes.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName repeats its property name, so renaming a property keeps the same JSON key unless
 * the annotation is changed as well.
 */
@Serializable
data class SubjectPerformanceData(
    @SerialName("subjectId")
    val subjectId: String? = null,
    @SerialName("subjectName")
    val subjectName: String? = null,
    @SerialName("jsonToShow")
    val jsonToShow: List<JsonToShow>? = null,
    @SerialName("totalChapterWiseTests")
    val totalChapterWiseTests: Int? = null,
    @SerialName("chapterWiseTestGiven")
    val chapterWiseTestGiven: Int? = null,
    @SerialName("totalVideos")
    val totalVideos: Int? = null,
    @SerialName("percentage")
    val percentage: Float? = null,
    @SerialName("watchedVideos")
    val watchedVideos: Int? = null,
    @SerialName("strength")
    val strength: String? = null
)
