package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * A package that contains a given video or test.
 */
@Serializable
data class ContentPackageId(
    val containPackageId: String? = null
)
