package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The solutions of every question of one test.
 */
@Serializable
data class SolutionList(
    val testId: String
)
