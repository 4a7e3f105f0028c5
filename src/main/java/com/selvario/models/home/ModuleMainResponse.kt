package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * A module of a package with its counts.
 */
@Serializable
data class ModuleMainResponse(
    val title: String? = null,
    val videoCount: Int? = null,
    val notesCount: Int? = null,
    val testCount: Int? = null,
    val description: String? = null
)
