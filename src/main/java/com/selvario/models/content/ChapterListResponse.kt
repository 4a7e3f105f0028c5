/*
 * Describes one chapter entry decoded with kotlinx.serialization; every property is nullable and
 * defaults to null, so absent JSON keys decode as null instead of failing.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only discussion and mynotes are var, so just those two counts can be reassigned after decoding.
 */
@Serializable
data class ChapterListResponse(
    val topicName: String? = null,
    val image: String? = null,
    val video: Int? = null,
    val test: Int? = null,
    val notes: Int? = null,
    var discussion: Int? = null,
    var mynotes: Int? = null,
    val whereToGo: Int? = null,
    val status: Boolean? = null,
    @SerialName("_id")
    val id: String? = null,
    val subjectId: SubjectId? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    @SerialName("__v")
    val v: Int? = null
)
