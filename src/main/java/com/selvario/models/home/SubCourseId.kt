/*
 * Holds one sub-course record decoded by kotlinx.serialization, mapping the JSON keys "_id",
 * "videoCount", "testCount", "noteCount" and "__v" onto differently named properties.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, subCourseName and courseId lack defaults, so decoding needs them present; an absent
 * count becomes 0, while an explicit JSON null stays null.
 */
@Serializable
data class SubCourseId(
    @SerialName("_id")
    val id: String,
    val subCourseName: String,
    val isShowNew: Boolean? = null,
    val subjects: Int? = 0,
    @SerialName("videoCount")
    val videos: Int? = 0,
    @SerialName("testCount")
    val tests: Int? = 0,
    @SerialName("noteCount")
    val notes: Int? = 0,
    val image: String? = null,
    val status: Boolean? = null,
    val courseId: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    @SerialName("__v")
    val v: Int? = null,
)
