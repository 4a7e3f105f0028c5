/*
 * Serializable course and package record; defaults let decoding omit any field.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class Topic(
    val packageId: String? = null,
    val courseId: String = "",
    val packageName: String? = null,
    val packageImage: String? = null,
)
