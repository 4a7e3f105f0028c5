/*
 * Holds one course's summary as a kotlinx.serialization model; every field is nullable with a
 * default, so JSON lacking a key still decodes.
 */
package com.selvario.models.content

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key _id fills id; an absent isPurchased becomes false, and an absent shouldShowInTest
 * becomes true.
 */
@Serializable
data class CourseId(

    @SerialName(value = "_id")
    val id: String? = null,
    val courseName: String? = null,

    val isPurchased: Boolean?=false,
    val courseDescription: String? = null,
    val media: String? = null,
    val image: String? = null,
    val subCourseCount: Int? = null,
    val packageCount: Int? = null,
    val shouldShowInTest: Boolean? = true

)
