/*
 * Holds one test-information string, encodable and decodable through the serializer
 * kotlinx.serialization generates.
 */
package com.selvario.home

import kotlinx.serialization.Serializable

@Serializable
data class TestInstruction(
    val testInformationData: String
)
