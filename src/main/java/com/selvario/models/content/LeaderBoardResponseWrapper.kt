/*
 * Serializable leaderboard reply envelope with status, message, payload and paging counts, each
 * nullable and null when missing.
 */
package com.selvario.models.content

import kotlinx.serialization.Serializable

@Serializable
data class LeaderBoardResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: LeaderBoardResponse? = null,
    val currentPage: Int? = null,
    val totalPages: Int? = null
)
