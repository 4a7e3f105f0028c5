/*
 * Decodes a JSON object into nullable fields, each left null when its key is missing.
 */
package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key "_id" fills id; the other keys must match the property names exactly.
 */
@Serializable
data class StudyListResponse(
    @SerialName("_id")
    val id: String? = null,
    val status: Boolean? = null,
    val studentId: String? = null,
    val createdAt: String? = null,
    val packageId: PackageId? = null
)
