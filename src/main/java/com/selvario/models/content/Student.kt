/*
 * Serializable student record whose name and profile image default to null when absent from the
 * input.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class Student(
    val fullName: String? = null,
    val profileImage: String? = null
)
