package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getTests.
 */
@Serializable
data class TestsResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: TestsData? = null
)
