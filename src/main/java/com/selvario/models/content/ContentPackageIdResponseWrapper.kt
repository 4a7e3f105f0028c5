package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getContentPackageId.
 */
@Serializable
data class ContentPackageIdResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<ContentPackageId>? = null
)
