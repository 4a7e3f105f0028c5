/*
 * Serializable leaderboard payload pairing a nullable AllScore list with one YourScore, both
 * defaulting to null.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class LeaderBoardResponse(
    val allScore: List<AllScore>? = null,
    val yourScore: YourScore? = null
)
