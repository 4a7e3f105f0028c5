/*
 * Serializable course id and name; both are required when decoding.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class TestTopic(
    val courseId: String,
    val courseName: String
)
