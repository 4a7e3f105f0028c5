package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * testInformationData is the test's TestInformationData encoded as JSON.
 */
@Serializable
data class SubjectiveTest(
    val testInformationData: String
)
