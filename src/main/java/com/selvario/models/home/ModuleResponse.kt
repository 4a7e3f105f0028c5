package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * A point of what a package teaches.
 */
@Serializable
data class ModuleResponse(
    val title: String? = null,
    val description: String? = null
)
