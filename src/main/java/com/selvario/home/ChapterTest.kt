package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * testInformationData is the test's TestInformationData encoded as JSON.
 */
@Serializable
data class ChapterTest(
    val testInformationData: String
)
