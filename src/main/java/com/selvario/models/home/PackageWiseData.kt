package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * The counts of a package's content.
 */
@Serializable
data class PackageWiseData(
    val videoCount: Int? = null,
    val notesCount: Int? = null,
    val testCount: Int? = null
)
