/*
 * Serializable wrapper that pairs a list of ChapterListResponse topics with video, test and notes
 * counts.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so keys absent from the JSON still decode.
 */
@Serializable
data class ChapterListResponseMiddle(
    @SerialName("topic")
    val topic: List<ChapterListResponse>? = null,
    @SerialName("videoCount")
    val videoCount: Int? = null,
    @SerialName("testCount")
    val testCount: Int? = null,
    @SerialName("notesCount")
    val notesCount: Int? = null,
)
