/*
 * Holds one package record decoded with kotlinx.serialization; every property is nullable and
 * defaults to null, so a JSON object lacking any key still decodes, leaving that property null.
 */
package com.selvario.models.home

import com.selvario.models.content.SubjectId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Two JSON keys differ from property names: "_id" fills id, and "listOfSubcourses" fills
 * listOfSubcources, a list of the same SubCourseId type as subCourseId.
 */
@Serializable
data class PackageId(
    @SerialName("_id") val id: String? = null,
    val subjectId: List<SubjectId>? = null,
    val packagePrice: Int? = null,
    val contentType: String? = null,
    val subcourseCount: Int? = null,
    val currency: String? = null,
    val language: List<String>? = null,
    val instructorName: String? = null,
    val description: String? = null,
    val bannerImage: String? = null,
    val status: Boolean? = null,
    val packageName: String? = null,
    val validity: Validity? = null,
    val difficulty: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val courseId: CourseId? = null,
    val subCourseId: SubCourseId? = null,
    @SerialName("listOfSubcourses") val listOfSubcources: List<SubCourseId>? = null
)
