package com.selvario.models

import kotlinx.serialization.Serializable

/**
 * One labelled figure of a subject's performance.
 */
@Serializable
data class JsonToShow(
    val title: String? = null,
    val value: String? = null
)
