package com.selvario.models.store

import kotlinx.serialization.Serializable

/**
 * Answer to getPackageFirstDescription.
 */
@Serializable
data class PackageFirstDescriptionResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: PackageFirstDescription? = null
)
