package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The leaderboard screen; it takes no arguments.
 */
@Serializable
object Leaderboard
