/*
 * Serializable video record; its three optional ids default to null when omitted.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class Video(
    val videoId: String,
    val videoDetails: String,
    val courseId: String? = null,
    val subCourseId: String? = null,
    val subjectId: String? = null
)
