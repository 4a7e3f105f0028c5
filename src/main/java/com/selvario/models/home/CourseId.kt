/*
 * Serializable course record whose fields are all optional, defaulting to null when absent.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys "_id" and "__v" map to id and v.
 */
@Serializable
data class CourseId(
    @SerialName("_id")
    val id: String? = null,
    val image: String? = null,
    val status: Boolean? = null,
    val courseName: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val link: String? = null,
    @SerialName("__v")
    val v: Int? = null
)
