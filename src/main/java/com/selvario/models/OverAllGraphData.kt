/*
 * Holds overall progress counts for chapter-wise, complete and subjective tests and for videos,
 * each total paired with a given or watched count, plus a strength text.
 */
package com.selvario.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so JSON lacking any key still decodes with that field null.
 */
@Serializable
data class OverAllGraphData(
    @SerialName("totalChapterWiseTests")
    val totalChapterWiseTests: Int? = null,
    @SerialName("chapterWiseTestGiven")
    val chapterWiseTestGiven: Int? = null,
    @SerialName("totalCompleteTests")
    val totalCompleteTests:Int? = null,
    @SerialName("completeTestGiven")
    val completeTestGiven: Int? = null,
    @SerialName("totalSubjectiveTests")
    val totalSubjectiveTests: Int? = null,
    @SerialName("subjectiveTestGiven")
    val subjectiveTestGiven: Int? = null,
    @SerialName("totalVideos")
    val totalVideos: Int? = null,
    @SerialName("strength")
    val strength: String?= null,
    @SerialName("watchedVideos")
    val watchedVideos: Int? = null
)
