/*
 * Carries a serializable course ID and page title, plus a nullable purchase flag defaulting to
 * false.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class CategoryFirst(
    val courseId: String,
    val pageTitle: String,
    val isPurchased : Boolean? = false
)
